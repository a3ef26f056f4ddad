/*
 * Shows a combo subscription offer as a fragment. The offer has a feature list, a yearly and a
 * monthly option shown as two radio buttons, their prices, and a trial or continue button that
 * starts the purchase of the selected option. The checked radio's view id is kept in
 * selectedRadioId: onCheckedChanged updates it and redraws the trial text, and onContinueClicked
 * reads it to pick the product. After a purchase flow reports its details, the screen closes
 * through closeListener if one was set, and otherwise by popping the back stack. The skip button
 * calls the host's AdListener when the host implements it.
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AdHelper extends Fragment implements CompoundButton.OnCheckedChangeListener, Product.SkuDetailsListener {
    /**
     * Set in onAttach only when the host context implements AdListener; otherwise it stays null
     * and the skip button does nothing.
     */
    private AdListener dismissListener;
    /**
     * Read from the arguments in onCreate; it stays false when there are no arguments.
     */
    private boolean isStartScreen = false;
    /**
     * Holds both radios, yearly first; onCheckedChanged walks it to uncheck every radio other than
     * the one just checked.
     */
    private ArrayList<RadioButton> radioButtons;
    private ComboSubscriptionView closeListener;
    /**
     * View id of the checked radio, or 0 before any radio has been checked; with 0, continuing
     * buys nothing.
     */
    private int selectedRadioId;
    private ComboYearlyProduct yearlyProduct;
    private SkuMatcher monthlyProduct;
    /**
     * Created in setupFeatureList, which must run before applyStartScreenStyle calls
     * enableHighlight on it.
     */
    private FeaturesAdapter featuresAdapter;

    public interface AdListener {
        void onComboSkipped();
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof AdListener) {
            this.dismissListener = (AdListener) context;
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Arguments can be null when the fragment was added without show, and then the default of
        // false is kept.
        if (arguments != null) {
            this.isStartScreen = arguments.getBoolean("combo_subscription_is_used_as_start_screen");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflatedView = inflater.inflate(R.layout.combo_subscription, viewGroup, false);
        // The products must exist before setupRadioButtons, since checking the yearly radio there
        // runs updateTrialText, which calls yearlyProduct.getPrice.
        this.monthlyProduct = Products.createComboMonthly();
        this.yearlyProduct = Products.createComboYearly();
        // The adapter built here is needed by applyStartScreenStyle further down.
        setupFeatureList(inflatedView.findViewById(R.id.combo_subs_recycler));
        setupRadioButtons(inflatedView);
        inflatedView.findViewById(R.id.combo_subs_trial_button).setOnClickListener(v -> onTrialClicked(v));
        inflatedView.findViewById(R.id.combo_subs_skip_button).setOnClickListener(v -> onSkipClicked(v));
        applyStartScreenStyle(inflatedView);
        showPrices(inflatedView);
        // Called explicitly because the update triggered inside setupRadioButtons runs while
        // getView() is still null, so that call returns before touching any view.
        updateTrialText(inflatedView);
        return inflatedView;
    }

    private void onTrialClicked(View view) {
        onContinueClicked();
    }

    private void onSkipClicked(View view) {
        dismiss();
    }

    private void dismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onComboSkipped();
        }
    }

    private void applyStartScreenStyle(View view) {
        if (this.isStartScreen) {
            // Start-screen mode swaps the background, recolours the title and note text, pushes
            // the title down, highlights the feature rows, restyles the buttons and makes the skip
            // button visible.
            view.findViewById(R.id.combo_subs_layout).setBackgroundResource(R.drawable.orange_flavor_background);
            TextView comboSmallTitle = view.findViewById(R.id.combo_subs_title);
            TextView comboSubsNoCharge = view.findViewById(R.id.combo_subs_no_charge);
            // The colours are applied only while a context is attached, but the margin below still
            // calls getContext().
            if (getContext() != null) {
                int color = getContext().getResources().getColor(R.color.reverse_text_color);
                comboSmallTitle.setTextColor(color);
                comboSubsNoCharge.setTextColor(color);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) comboSmallTitle.getLayoutParams();
            // Only the top margin changes, to 100 dp converted to pixels; the other three margins
            // are kept.
            layoutParams.setMargins(layoutParams.leftMargin, IconLoader.dpToPx(100, getContext()), layoutParams.rightMargin, layoutParams.bottomMargin);
            comboSmallTitle.setLayoutParams(layoutParams);
            comboSmallTitle.requestLayout();
            this.featuresAdapter.enableHighlight();
            view.findViewById(R.id.combo_subs_trial_button).setBackgroundResource(R.drawable.custom_button_with_rounded_corners);
            view.findViewById(R.id.combo_subs_yearly_button).setBackgroundResource(R.drawable.custom_button_with_stroke);
            view.findViewById(R.id.combo_subs_monthly_button).setBackgroundResource(R.drawable.custom_button_with_stroke);
            view.findViewById(R.id.combo_subs_skip_button).setVisibility(View.VISIBLE);
        }
    }

    private void onContinueClicked() {
        // When FeatureFlags.isProFeatureJ() is true, a toast is shown and no purchase flow starts.
        if (FeatureFlags.isProFeatureJ()) {
            Toast.makeText(getContext(), R.string.already_subscribed_label_warning, Toast.LENGTH_LONG).show();
            return;
        }
        // The monthly radio buys monthlyProduct and the yearly radio buys yearlyProduct; any other
        // id, such as 0 before a selection, returns without action.
        int i = this.selectedRadioId;
        if (i != R.id.combo_subs_monthly_radio) {
            if (i == R.id.combo_subs_yearly_radio) {
                purchase(this.yearlyProduct);
                return;
            }
            return;
        }
        purchase(this.monthlyProduct);
    }

    private void setupRadioButtons(View view) {
        Button yearlyButton = view.findViewById(R.id.combo_subs_yearly_button);
        RadioButton yearlyRadio = view.findViewById(R.id.combo_subs_yearly_radio);
        // Tapping an option's button checks its radio, which in turn runs onCheckedChanged.
        yearlyButton.setOnClickListener(clicked -> selectRadioOnClick(yearlyRadio, clicked));

        Button monthlyButton = view.findViewById(R.id.combo_subs_monthly_button);
        RadioButton monthlyRadio = view.findViewById(R.id.combo_subs_monthly_radio);
        monthlyButton.setOnClickListener(clicked -> selectRadioOnCheck(monthlyRadio, clicked));

        yearlyRadio.setOnCheckedChangeListener(this);
        monthlyRadio.setOnCheckedChangeListener(this);
        // The list is filled before the yearly radio is checked, because that check runs
        // onCheckedChanged, which iterates this list.
        this.radioButtons = new ArrayList<>();
        this.radioButtons.add(yearlyRadio);
        this.radioButtons.add(monthlyRadio);
        // Yearly is the default selection, and this call sets selectedRadioId through
        // onCheckedChanged.
        yearlyRadio.setChecked(true);
    }

    private static void selectRadioOnClick(RadioButton radioButton, View view) {
        radioButton.setChecked(true);
    }

    private static void selectRadioOnCheck(RadioButton radioButton, View view) {
        radioButton.setChecked(true);
    }

    private void showPrices(View view) {
        // Each amount comes from the product's price info for the current activity and is
        // formatted into its label's string resource.
        String yearlyPrice = this.yearlyProduct.getPriceInfo(getActivity()).getAmount();
        String yearlyPerMonthPrice = this.yearlyProduct.getPerMonthPriceInfo(getActivity()).getAmount();
        String monthlyPrice = this.monthlyProduct.getPriceInfo(getActivity()).getAmount();
        ((TextView) view.findViewById(R.id.combo_subs_yearly_annual_tv)).setText(getString(R.string.combo_subs_screen_yearly_annual, yearlyPrice));
        ((TextView) view.findViewById(R.id.combo_subs_yearly_only_tv)).setText(getString(R.string.combo_subs_screen_yearly_only, yearlyPerMonthPrice));
        ((TextView) view.findViewById(R.id.combo_subs_monthly_only_tv)).setText(getString(R.string.combo_subs_screen_monthly_price, monthlyPrice));
    }

    private void updateTrialText(View view) {
        // z ends up true when no trial should be offered: the selected option's trial was already
        // used, or its trial period is empty or "0".
        boolean z = false;
        // This default is used when no radio is selected yet; z then stays false and the trial
        // wording is shown with this value.
        String string = getString(R.string.default_trial_period);
        int i = this.selectedRadioId;
        if (i != R.id.combo_subs_monthly_radio) {
            if (i == R.id.combo_subs_yearly_radio) {
                // For example, with yearly selected, the "combo_yearly" trial unused and getPrice
                // returning "7", z stays false, the button and title are formatted with "7" and
                // the no-charge note is shown.
                z = FeatureCheck.isTrialUsed("combo_yearly");
                string = this.yearlyProduct.getPrice(getContext());
            }
        } else {
            z = FeatureCheck.isTrialUsed("combo_monthly");
            string = this.monthlyProduct.getPrice(getContext());
        }
        // A missing or zero trial period means no trial is offered
        if (string == null || string.isEmpty() || string.equals("0")) {
            z = true;
        }
        // The trial state is computed even without a view, but then nothing is updated.
        if (view == null) {
            return;
        }
        Button btContinue = (Button) view.findViewById(R.id.combo_subs_trial_button);
        TextView comboSubsTitle = (TextView) view.findViewById(R.id.combo_subs_title);
        TextView comboSubsNoCharge = (TextView) view.findViewById(R.id.combo_subs_no_charge);
        // With no trial, the button reads Continue, the title is generic and the no-charge note is
        // hidden.
        if (z) {
            btContinue.setText(getString(R.string.combo_subs_button_continue));
            comboSubsTitle.setText(getString(R.string.unlimited_access_to_all_features));
            comboSubsNoCharge.setVisibility(View.GONE);
            return;
        }
        btContinue.setText(getString(R.string.combo_subs_screen_free_trial_button, string));
        comboSubsTitle.setText(getString(R.string.try_combo_pack_for_n_days, string));
        String terms = getString(R.string.combo_subs_screen_terms_trial, string);
        comboSubsNoCharge.setVisibility(View.VISIBLE);
    }

    private void setupFeatureList(RecyclerView recyclerView) {
        // Each string of the combo_subs_screen_array resource becomes one row.
        List stringList = Arrays.asList(getResources().getStringArray(R.array.combo_subs_screen_array));
        this.featuresAdapter = new FeaturesAdapter(getActivity(), stringList);
        recyclerView.setAdapter(this.featuresAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    /**
     * Replaces container containerId and adds to the back stack; isStartScreen marks start-screen
     * use and is read in onCreate.
     */
    public static void show(Context context, int containerId, boolean isStartScreen, ComboSubscriptionView closeListener) {
        // When the context yields no AppCompatActivity, nothing is shown.
        AppCompatActivity activity = AccountUtils.getAppCompatActivity(context);
        if (activity != null) {
            AdHelper comboSubscriptionFragment = new AdHelper();
            // Without a closeListener, onDetailsReady pops the back stack instead.
            if (closeListener != null) {
                comboSubscriptionFragment.setCloseListener(closeListener);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("combo_subscription_is_used_as_start_screen", isStartScreen);
            comboSubscriptionFragment.setArguments(bundle);
            // The four animation arguments are enter, exit, pop-enter and pop-exit, so the same
            // slide-in-left and slide-out-right pair runs both going forward and on Back.
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(containerId, comboSubscriptionFragment).addToBackStack("ComboSubscriptionFragment").commit();
        }
    }

    private void purchase(Product product) {
        // Registering this fragment first lets the product call onDetailsReady back when the flow
        // reports its SKU details.
        product.setSkuDetailsListener(this);
        product.launchPurchaseFlow(getActivity(), Product.ProductType.SUBS_COMBO);
    }

    @Override
    public void onDetailsReady(Product product, SkuDetails skuDetails) {
        // A set closeListener takes precedence; otherwise the fragment removes itself by popping
        // the back stack.
        if (this.closeListener != null) {
            this.closeListener.close();
        } else if (getFragmentManager() != null && !isStateSaved()) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Uncheck events caused by the loop below arrive here with isChecked false and are ignored.
        if (isChecked) {
            // The id is recorded before the refresh because updateTrialText reads selectedRadioId.
            this.selectedRadioId = compoundButton.getId();
            // getView() is null while the view is still being created, and in that case only the
            // state is computed.
            updateTrialText(getView());
            Iterator<RadioButton> it = this.radioButtons.iterator();
            while (it.hasNext()) {
                RadioButton next = it.next();
                if (next.getId() != compoundButton.getId()) {
                    next.setChecked(false);
                }
            }
        }
    }

    /**
     * show calls this before the fragment is added.
     */
    public void setCloseListener(ComboSubscriptionView listener) {
        this.closeListener = listener;
    }
}
