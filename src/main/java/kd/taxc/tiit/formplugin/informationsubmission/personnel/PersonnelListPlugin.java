/*
 * List plugin that acts on the selected personnel rows after certain list operations and then
 * refreshes the list. For "zlbs" and "tbsjzt" it passes the selected primary keys to
 * PersonnelSubmissionBusiness submission or synStatus. Those methods report failures by appending
 * to a StringBuilder: any text there is shown as an error, and an empty buffer yields a success
 * notice. Six operation keys, these two among them, end with a bill list refresh.
 */
package kd.taxc.tiit.formplugin.informationsubmission.personnel;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.tiit.business.informationsubmission.personnel.PersonnelSubmissionBusiness;

public class PersonnelListPlugin extends AbstractListPlugin {
	private PersonnelSubmissionBusiness business = new PersonnelSubmissionBusiness();

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		String operateKey = e.getOperateKey();
		BillList billList = this.getControl("billlistap");
		// The selection is read after the operation, and the same keys go to whichever business
		// call follows.
		Object[] primaryKeyValues = billList.getSelectedRows().getPrimaryKeyValues();
		if (operateKey.equals("zlbs")) {
			StringBuilder msg = new StringBuilder();
			business.submission(primaryKeyValues, msg);
			// An empty buffer is the only success test; the business calls' return values are not
			// used.
			if (msg.length() > 0) {
				this.getView().showErrorNotification(msg.toString());
			} else {
				this.getView().showSuccessNotification(
						ResManager.loadKDString("操作成功。", "PersonnelListPlugin_0", "taxc-tiit", new Object[0]));
			}
		} else if (operateKey.equals("tbsjzt")) {
			StringBuilder msg = new StringBuilder();
			business.synStatus(primaryKeyValues, msg);
			if (msg.length() > 0) {
				this.getView().showErrorNotification(msg.toString());
			} else {
				this.getView().showSuccessNotification(
						ResManager.loadKDString("操作成功。", "PersonnelListPlugin_0", "taxc-tiit", new Object[0]));
			}
		}
		if (operateKey.equals("qrbs")
				|| operateKey.equals("qxbs") 
				|| operateKey.equals("normal")
				|| operateKey.equals("abnormal")
				|| operateKey.equals("zlbs")
				|| operateKey.equals("tbsjzt")) {
			billList.refresh();
		}
	}
}
