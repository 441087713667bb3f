// Stand-in for the tax base library's declaration framework: loads, calculates, saves and imports a declare template's data.
package harness;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service.DeclareDynamicRowCalculateService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;
import kd.taxc.bdtaxr.common.declare.model.param.DeclareDynamicRowCalculateServiceParam;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.common.dto.TaxDeclareSaveDataDto;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckHandler;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;
import kd.taxc.bdtaxr.formplugin.taxdeclare.helper.UnifiedDeclareReportEditAdapter;

public final class Declaration {
    public static final String MAIN = "tpo_declare_main_tsc";
    /**
     * Saved cells live only in this static map, keyed by the main record's id, for the life of the
     * JVM, and Store.seed empties it through clear; the host's declaration framework keeps
     * declaration data in its database instead.
     */
    private static final Map<Long, Map<String, String>> STORED = new HashMap<>();

    public final DeclareRequestModel request;
    public final DeclareResponseModel response = new DeclareResponseModel();
    /** The row groups the import found in the sheet. */
    public List<DynRowVo> importedRows;
    private final View view;
    private final JsonObject template;
    private final String templateType;
    private Map<String, String> loaded;

    private Declaration(View view, String templateType, DeclareRequestModel request) {
        this.view = view;
        this.templateType = templateType;
        this.template = Meta.json(templateType);
        this.request = request;
        for (String group : template.getAsJsonObject("rowPlugins").keySet()) {
            group(group);
        }
    }

    static void clear() {
        STORED.clear();
    }

    private static String templateType(View view) {
        return view.getPlugins().stream().filter(p -> p instanceof UnifiedDeclareReportEditAdapter)
                .map(p -> ((UnifiedDeclareReportEditAdapter) p).getTemplateType()).findFirst().orElseThrow();
    }

    /** Conditions on the template's main fields, from the form; null when it has none. */
    public static QFilter mainQueryParams(View view) {
        QFilter filter = null;
        for (var field : Meta.json(templateType(view)).getAsJsonArray("mainFields")) {
            QFilter next = new QFilter(field.getAsString(), "=", Store.text(view.getModel().getValue(field.getAsString())));
            filter = filter == null ? next : filter.and(next);
        }
        return filter;
    }

    /** Loads the declaration of the view's template for the org and period: new data when refreshing or none is stored. */
    public static Declaration load(View view, long orgId, Date start, Date end, boolean refresh) {
        String type = templateType(view);
        DeclareRequestModel request = new DeclareRequestModel(orgId, DateUtils.format(start), DateUtils.format(end));
        Declaration declaration = new Declaration(view, type, request);
        for (var field : declaration.template.getAsJsonArray("mainFields")) {
            String value = Store.text(view.getModel().getValue(field.getAsString()));
            request.getBusinessMap().put(field.getAsString(), value);
            request.getExtendParams().put(field.getAsString(), value);
        }
        DynamicObject main = BusinessDataServiceHelper.loadSingle(MAIN, "id", new QFilter("org", "=", orgId)
                .and("skssqq", "=", start).and("skssqz", "=", end).and("templatetype", "=", type).and(mainQueryParams(view)).toArray());
        if (refresh || main == null || !STORED.containsKey(main.getLong("id"))) {
            declaration.refresh(main);
        } else {
            STORED.get(main.getLong("id")).forEach(declaration::put);
            declaration.response.setId(main.getLong("id"));
        }
        view.getModel().setOperationStatus(main == null || "A".equals(main.getString("billstatus")) ? "edit" : "view");
        declaration.loaded = new LinkedHashMap<>(declaration.data());
        return declaration;
    }

    private void refresh(DynamicObject main) {
        put(MAIN + "#org", String.valueOf(request.getOrgId()));
        put(MAIN + "#skssqq", request.getSkssqq());
        put(MAIN + "#skssqz", request.getSkssqz());
        put(MAIN + "#templatetype", templateType);
        put(MAIN + "#datatype", "1");
        request.getBusinessMap().forEach((k, v) -> put(MAIN + "#" + k, v));
        if (view.getForm().hasProperty("declaredate")) {
            put(MAIN + "#declaredate", Store.text(view.getModel().getValue("declaredate")));
        }
        if (main != null) {
            response.setId(main.getLong("id"));
            put(MAIN + "#id", String.valueOf(main.getLong("id")));
        }
        BussinessParamsVo vo = new BussinessParamsVo();
        vo.setOrgId(String.valueOf(request.getOrgId()));
        vo.setStartDate(DateUtils.stringToDate(request.getSkssqq()));
        vo.setEndDate(DateUtils.stringToDate(request.getSkssqz()));
        vo.getExtendParams().putAll(request.getExtendParams());
        JsonObject rowPlugins = template.getAsJsonObject("rowPlugins");
        String item = request.getBusinessMap().get("itemofincome");
        for (String group : rowPlugins.keySet()) {
            JsonObject spec = rowPlugins.getAsJsonObject(group);
            if (spec.has("items") && !spec.getAsJsonArray("items").toString().contains("\"" + item + "\"")) {
                continue;
            }
            putRows(group, Meta.<AbstractDynamicListBasePlugin>create(spec.get("plugin").getAsString()).query(vo));
        }
        for (var name : template.getAsJsonArray("globalRowPlugins")) {
            for (DynamicRowModel rows : Meta.<AbstractDynamicListBasePlugin>create(name.getAsString()).globalDynrowQuery(vo)) {
                putRows(rows.getDynRowNo(), new ArrayList<>(rows.getRowList()));
            }
        }
        DeclareDynamicRowCalculateService calculate = calculateService();
        if (calculate != null) {
            merge(calculate.dynamicRowCalculateAfterRefresh(request, response));
        }
    }

    private void putRows(String group, List<? extends Map<String, ?>> rows) {
        String prefix = group.substring(0, group.lastIndexOf('#'));
        group(group);
        for (int n = 1; n <= rows.size(); n++) {
            for (Map.Entry<String, ?> cell : rows.get(n - 1).entrySet()) {
                if (cell.getValue() != null) {
                    put(prefix + "#" + n + cell.getKey().substring(cell.getKey().lastIndexOf('#')), Store.text(cell.getValue()));
                }
            }
        }
    }

    private DynamicRowModel group(String dynRowNo) {
        for (DynamicRowModel model : response.getDynRowList()) {
            if (model.getDynRowNo().equals(dynRowNo)) {
                return model;
            }
        }
        DynamicRowModel model = new DynamicRowModel();
        model.setDynRowNo(dynRowNo);
        model.setRowList(new ArrayList<>());
        response.getDynRowList().add(model);
        return model;
    }

    /** Sets a cell; a cell "group#row#column" also goes into its row. */
    private void put(String cell, String value) {
        data().put(cell, value);
        String[] parts = cell.split("#");
        if (parts.length == 3 && parts[1].matches("\\d+")) {
            List<Map<String, String>> rows = group(parts[0] + "#1").getRowList();
            while (rows.size() < Integer.parseInt(parts[1])) {
                rows.add(new HashMap<>());
            }
            rows.get(Integer.parseInt(parts[1]) - 1).put(cell, value);
        }
    }

    private void merge(DeclareDynamicRowCalculateServiceResult result) {
        result.getChangeCells().forEach(this::put);
    }

    private <T> List<T> createAll(String key) {
        List<T> result = new ArrayList<>();
        if (template.has(key)) {
            template.getAsJsonArray(key).forEach(name -> result.add(Meta.create(name.getAsString())));
        }
        return result;
    }

    private DeclareDynamicRowCalculateService calculateService() {
        return template.has("calculateService") ? Meta.create(template.get("calculateService").getAsString()) : null;
    }

    public Map<String, String> data() {
        return response.getData();
    }

    public boolean isChanged() {
        return !Objects.equals(loaded, data());
    }

    /** A user changes cells: the cell-change hook fills cells, then the calculation runs on all changed cells. */
    public void changeCells(Map<String, String> cells) {
        Map<String, String> old = new HashMap<>(data());
        Map<String, String> changed = new HashMap<>(cells);
        cells.forEach(this::put);
        DeclareDynamicRowCalculateService calculate = calculateService();
        if (calculate != null) {
            DeclareDynamicRowCalculateServiceResult filled = calculate.dynamicRowCalculate(cells, request, response, old, new HashMap<>());
            merge(filled);
            changed.putAll(filled.getChangeCells());
            merge(calculate.dynamicRowCalculate(new DeclareDynamicRowCalculateServiceParam(changed, request, response, null, 0)));
        }
    }

    /** A user adds rows at the end of a row group ("group#1"). */
    public void addRows(String dynRowNo, int count) {
        for (int i = 0; i < count; i++) {
            group(dynRowNo).getRowList().add(new HashMap<>());
        }
        DeclareDynamicRowCalculateService calculate = calculateService();
        if (calculate != null) {
            merge(calculate.dynamicRowCalculateAfterAddRow(new DeclareDynamicRowCalculateServiceParam(new HashMap<>(), request, response, dynRowNo, count)));
        }
    }

    /** Saves as the host does: beforeSave, checks (the first failure stops it), the main record (its main cells, the org's taxpayer number) and data, saveBusinessData. */
    public BaseResult save() {
        List<DeclareReportSaveService> saveServices = createAll("saveServices");
        for (DeclareReportSaveService service : saveServices) {
            TaxDeclareSaveDataDto dto = service.beforeSave(new TaxDeclareSaveDataDto(new HashMap<>(data()), null), request);
            if (dto.getNewMaps() != null) {
                dto.getNewMaps().forEach(this::put);
            }
        }
        Map<String, String> update = new HashMap<>(data());
        update.entrySet().removeIf(e -> Objects.equals(loaded.get(e.getKey()), e.getValue()));
        for (TaxDeclareCheckHandler check : this.<TaxDeclareCheckHandler>createAll("checkHandlers")) {
            BaseResult result = check.beforeSaveCheck(update, data(), response);
            if (!BaseResult.OK.equals(result.getCode())) {
                return result;
            }
        }
        DynamicObject main = response.getId() == null ? null : Store.load(MAIN, response.getId());
        if (main == null) {
            main = BusinessDataServiceHelper.newDynamicObject(MAIN);
        }
        for (Map.Entry<String, String> cell : data().entrySet()) {
            String field = cell.getKey().startsWith(MAIN + "#") ? cell.getKey().substring(MAIN.length() + 1) : null;
            if (field != null && main.getDataEntityType().fieldType(field) != null) {
                main.set(field, cell.getValue());
            }
        }
        DynamicObject taxMain = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(request.getOrgId()).getData();
        main.set("nsrsbh", taxMain == null ? null : taxMain.getString("nsrsbh"));
        main.set("billno", view.getModel().getValue("number"));
        main.set("org", request.getOrgId());
        main.set("skssqq", DateUtils.stringToDate(request.getSkssqq()));
        main.set("skssqz", DateUtils.stringToDate(request.getSkssqz()));
        main.set("templatetype", templateType);
        request.getBusinessMap().forEach(main::set);
        main.set("billstatus", "A");
        Store.save(main);
        response.setId(main.getLong("id"));
        put(MAIN + "#id", String.valueOf(response.getId()));
        for (DeclareReportSaveService service : saveServices) {
            Map<String, Object> params = new HashMap<>();
            params.put("Id", String.valueOf(response.getId()));
            params.put("orgid", String.valueOf(request.getOrgId()));
            params.put("skssqq", request.getSkssqq());
            params.put("skssqz", request.getSkssqz());
            Map<String, Object> resultData = new HashMap<>(data());
            service.saveBusinessData(params, resultData);
            resultData.forEach((k, v) -> put(k, Store.text(v)));
        }
        STORED.put(response.getId(), new LinkedHashMap<>(data()));
        loaded = new LinkedHashMap<>(data());
        return BaseResult.ok();
    }

    /** Imports a sheet as the host does: row sizes, the check, afterImportData on the maps given; its cells replace the rows, then the save. */
    public ValidDataResultVo importData(String sheetName, Map<String, String> excelDataMap, Map<String, String> resultMap) {
        DeclareReportImportService service = Meta.create(template.get("importService").getAsString());
        importedRows = service.getDynRowList(sheetName, excelDataMap);
        ValidDataResultVo valid = service.validExcelDataBeforeSave(excelDataMap, null, new ImportDataVo(), resultMap);
        if (!valid.isSuccess()) {
            return valid;
        }
        service.afterImportData(new ImportDataVo(), resultMap);
        data().keySet().removeIf(cell -> !cell.startsWith(MAIN + "#"));
        response.getDynRowList().forEach(group -> group.getRowList().clear());
        resultMap.forEach(this::put);
        BaseResult saved = save();
        return BaseResult.OK.equals(saved.getCode()) ? valid : ValidDataResultVo.fail(saved.getMessage());
    }

    /** A formula cell's value: the init service's parameters with codePluginParam0..2, given to the code plugin. */
    public String codeValue(String param0, String param1, String param2) {
        DefaultInitParams init = template.has("initService") ? Meta.create(template.get("initService").getAsString()) : new DefaultInitParams();
        Map<String, Object> params = new HashMap<>(init.buildBizParam(request));
        params.put("codePluginParam0", param0);
        params.put("codePluginParam1", param1);
        params.put("codePluginParam2", param2);
        return Meta.<AbstractCodeGetValueBasePlugin>create(template.get("codePlugin").getAsString()).query(params);
    }

    /** A stored declaration: its id, its cells and its rows keyed by whole cell id. */
    public static DeclareResponseModel stored(Long id) {
        Map<String, String> cells = STORED.get(id);
        if (cells == null) {
            return null;
        }
        Declaration copy = new Declaration(null, cells.get(MAIN + "#templatetype"), null);
        cells.forEach(copy::put);
        copy.response.setId(id);
        return copy.response;
    }
}
