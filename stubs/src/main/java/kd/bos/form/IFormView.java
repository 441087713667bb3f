// Stand-in for the host's form view.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    IPageCache getPageCache();

    void showErrorNotification(String msg);

    void showSuccessNotification(String msg);

    void showTipNotification(String msg);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void setEnable(Boolean enabled, String... keys);

    void setVisible(Boolean visible, String... keys);

    void updateView(String key);

    <T> T getControl(String key);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
            Map<Integer, String> btnNames, String customValue);

    void invokeOperation(String operationKey);

    void returnDataToParent(Object data);

    void close();

    String getPageId();
}
