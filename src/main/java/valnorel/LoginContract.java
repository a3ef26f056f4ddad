/*
 * A view-presenter pair: the presenter supplies the layout and fills in the inflated views, and
 * the view reports back through its progress, error and success calls.
 */
package valnorel;

import android.app.Activity;

/**
 * The native login screen (View) and what drives it (Presenter).
 */
public interface LoginContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onAuthSuccess();

        void showToast(String message);

        void onError(String message);

        void showProgress();

        void hideProgress();

        /**
         * The presenter hands this activity to the provisioning request's listener.
         */
        Activity getActivity();
    }

    interface Presenter {
        int getLayoutId();

        void bindViews(android.view.View rootView);

        boolean hasProviders();

        String[] getProviders();

        void submitLogin(LoginInfo loginInfo);

        void startQrScan(Activity activity);
    }
}
