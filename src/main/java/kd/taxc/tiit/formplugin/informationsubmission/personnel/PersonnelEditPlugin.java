/*
 * Form plugin for the personnel edit page that keeps dependent fields consistent with each other.
 * After data binding, and again whenever specialcase changes, controlField enables and requires
 * the disability fields when specialcase contains "a" and lieshuzhenghao when it contains "b". It
 * also locks the form unless enable is "1". propertyChanged derives othercardtype and country from
 * cardtype, sex from cardno, and innerouter from the chosen country. beforeF7Select narrows the
 * country lookup for some card types, and registerListener wires it to the country control.
 */
package kd.taxc.tiit.formplugin.informationsubmission.personnel;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;

public class PersonnelEditPlugin extends AbstractBasePlugIn implements BeforeF7SelectListener{
	/**
	 * Values that processCardType writes to othercardtype: 3 for cardtype 5, 4 for cardtype 6, and
	 * 7 for any member of CARD_TYPES_FOR_OTHER_7.
	 */
	private static final String CARD_TYPE_OTHER_3 = "3"; 
	private static final String CARD_TYPE_OTHER_4 = "4"; 
	private static final String CARD_TYPE_OTHER_7 = "7"; 
	// 创建 7 的卡类型集合
	private static final Set<String> CARD_TYPES_FOR_OTHER_7 = new HashSet<>(
			Arrays.asList("8", "9", "10", "11"));
    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the country control gets this listener, so beforeF7Select runs for that lookup
        // alone.
        BasedataEdit country = this.getControl("country");
        country.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        controlField();
    }

    private void controlField() {
        // A null specialcase becomes an empty string, so both flags are false and all three
        // dependent fields end up disabled and optional; a value such as "ab" sets both flags
        // true.
        String specialcase = getModel().getValue("specialcase")==null?"":(String)getModel().getValue("specialcase");
        boolean canji = specialcase.contains("a");
        boolean lieshu = specialcase.contains("b");
        getView().setEnable(canji,"disablilitytype","disablilitycardno");
        getView().setEnable(lieshu,"lieshuzhenghao");
        setMustInput("disablilitytype", canji);
        setMustInput("disablilitycardno", canji);
        getView().setEnable(canji,"disablilitytype","disablilitycardno");
        setMustInput("lieshuzhenghao", lieshu);
        getView().setEnable(lieshu,"lieshuzhenghao");
        // Any enable value other than "1", null included, hides the save button and disables the
        // listed field sets, so the record cannot be edited in this view.
        String enable = (String)getModel().getValue("enable");
        if(!"1".equals(enable)){
			this.getView().setVisible(Boolean.FALSE,new String[]{"bar_save"});
			this.getView().setEnable(Boolean.FALSE,new String[]{"fs_baseinfo","fieldsetpanelap","fieldsetpanelap1","fieldsetpanelap2"});
		}
    }
    /**
     * The named control must be a FieldEdit, because getControl's result is assigned to that type.
     */
    private void setMustInput(String key,boolean mustInput){
        FieldEdit control = this.getControl(key);
        control.setMustInput(mustInput);
    }
    /**
     * Only cardtype 5, 6 and 8 to 11 change othercardtype; any other value, null included, leaves
     * the current othercardtype untouched.
     */
    private void processCardType(String cardtype) {
    	// 当 cardtype 为 5 时，othercardtype 设置为 3
    	if ("5".equals(cardtype)) {
    		getModel().setValue("othercardtype", CARD_TYPE_OTHER_3);
    	}
    	// 当 cardtype 为 6 时，othercardtype 设置为 4
    	else if ("6".equals(cardtype)) {
    		getModel().setValue("othercardtype", CARD_TYPE_OTHER_4);
    	}
    	// 当 cardtype 为 8/9/10/11 时，othercardtype 设置为 7
    	else if (cardtype != null && CARD_TYPES_FOR_OTHER_7.contains(cardtype)) {
    		getModel().setValue("othercardtype", CARD_TYPE_OTHER_7);
    	}
	}

	@Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        // cardtype is read before the branches so the cardno branch below can use it as well.
        String cardtype = (String)getModel().getValue("cardtype");//证件类型
		if ("cardtype".equals(name)) {
            // 处理卡类型逻辑
            processCardType(cardtype);
            // 当 cardtype 为 1 或 2 时，country 设置为 1000001
            if(cardtype!=null&&Arrays.asList("1","2").contains(cardtype)){
                getModel().setValue("country", 1000001L);
            }else if(cardtype!=null&&Arrays.asList("4","6").contains(cardtype)){//当 cardtype 为 4或6 时，country 设置为 1000005
                getModel().setValue("country", 1000005L);
            }else{
            	// Any other cardtype, null included, clears country, so an earlier choice does not
            	// survive a type change.
            	getModel().setValue("country", null);
            }
        	getView().updateView("fs_baseinfo");
        }
        if("cardno".equals(name)){
        	String cardno = (String)getModel().getValue("cardno");
        	// Runs only for cardtype "1" with at least two characters. The character before the
        	// last is parsed, and its parity becomes sex: for example, "...71" gives 7 & 1 = 1, so
        	// sex is "1". A non-digit makes parseInt throw; the catch then leaves sex unchanged.
        	if(cardno!=null && "1".equals(cardtype) && cardno.length()>1){
        		String sex = cardno.substring(cardno.length()-2, cardno.length()-1);
        		try {
					int ys = Integer.parseInt(sex)&1;
					getModel().setValue("sex", ys+"");
				} catch (Exception e2) {
				}
        	}
        }
        if("country".equals(name)){//国籍（地区）为001则内外为内，否则为外
        	DynamicObject country = (DynamicObject)getModel().getValue("country");
        	// A null country, or any number other than "001", yields outer.
        	if(country!=null && "001".equals(country.getString("number"))){
        		getModel().setValue("innerouter", "inner");
        	}else{
        		getModel().setValue("innerouter", "outer");
        	}
        }
		if("specialcase".equals(name)){
			// controlField runs first to update the enable and required states; values of fields
			// that no longer apply are then cleared, so disabled fields keep no stale data.
			controlField();
			String specialcase = (String)getModel().getValue("specialcase");
			if(specialcase==null || !specialcase.contains("a")){
				getModel().setValue("disablilitytype", null);
				getModel().setValue("disablilitycardno", null);
			}

			if(specialcase==null || !specialcase.contains("b")){
				getModel().setValue("lieshuzhenghao", null);
			}
		}
    }

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String name = beforeF7SelectEvent.getProperty().getName();
		if("country".equals(name)){//当证件类型为3，5时，国籍（地区）只能选编码为003、004的数据
			String cardtype = (String)getModel().getValue("cardtype");
			// The number filter is added only for cardtype 3 or 5; for other types the lookup
			// stays unrestricted by number.
			if(cardtype!=null && Arrays.asList("3","5").contains(cardtype)){
				beforeF7SelectEvent.getCustomQFilters().add(new QFilter("number", "in", Arrays.asList("003","004")));
			}
		}
	}
}
