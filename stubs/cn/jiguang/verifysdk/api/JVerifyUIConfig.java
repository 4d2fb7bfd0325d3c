/*
 * Stand-in for the closed JVerification (Jiguang one-tap sign-in) SDK: the look of the login page; here only
 * the app's own views added to it.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {

    final List<CustomView> customViews;

    private JVerifyUIConfig(List<CustomView> customViews) {
        this.customViews = customViews;
    }

    static class CustomView {
        final View view;
        final boolean finishFlag;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    public static class Builder {

        private final List<CustomView> customViews = new ArrayList<>();

        /**
         * @param finishFlag whether a click closes the login page
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(customViews);
        }
    }
}
