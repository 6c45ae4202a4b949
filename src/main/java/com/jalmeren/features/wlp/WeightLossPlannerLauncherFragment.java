/*
 * Shows a screen titled with the weight loss planner name, holding a "don't show again" checkbox
 * and a launch button. Pressing the button saves the checkbox state through the login helper and
 * then starts the planner through WeightLossPlannerHelper. The helper is created in onCreate and
 * the views are bound in onCreateView, both before any click can reach launchWlp.
 */
package com.jalmeren.features.wlp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenMainFragment;

public class WeightLossPlannerLauncherFragment extends JalmeRenMainFragment {

    public static Fragment newInstance() {
        return new WeightLossPlannerLauncherFragment();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    WeightLossPlannerHelper wlpHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.weight_loss_planner);
        wlpHelper = new WeightLossPlannerHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_loss_planner_launcher, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Bind(R.id.wlp_dont_show_again)
    CheckBox dontShowAgain;

    @OnClick(R.id.wlp_launch)
    public void launchWlp() {
        // The choice is stored before launching, so it is kept even if the token request later
        // fails.
        JalmeRenApplication.get(getActivity()).getLoginHelper().setWlpInterimScreenHidden(dontShowAgain.isChecked());
        wlpHelper.launchWlp();
    }
}
