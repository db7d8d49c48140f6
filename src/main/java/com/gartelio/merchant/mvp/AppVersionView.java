/*
 * View that receives the parsed version model and extends MvpView.
 */
package com.gartelio.merchant.mvp;

import com.gartelio.merchant.base.MvpView;
import com.gartelio.merchant.model.AppVersionDataModel;

public interface AppVersionView extends MvpView {
    void showAppVersion(AppVersionDataModel model);
}
