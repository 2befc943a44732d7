/*
 * Holds the views of an order detail screen for data binding, including a nested CardInfoBinding
 * panel. The constructor stores each view twice where a second name is given, so for example
 * nextButton is the same Button as submitButton and taxNumberError is the same TextView as
 * headerText. Both names refer to one object, so a change made through either name shows on the
 * same view.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OrderDetailBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final RadioButton radioTwo;
    public final LinearLayout rootLayout;
    public final RadioButton radioThree;
    public final TextView headerText;
    public final Button submitButton;
    public final CardInfoBinding includedPanel;
    public final ScrollView scrollContainer;
    public final RadioButton radioOne;
    public final EditText inputField;

    public OrderDetailBinding(Object bindingComponent, View root,
                                 int viewCount, LinearLayout rootLayout, RadioButton radioOne,
                                 CardInfoBinding includedPanel, RadioButton radioTwo,
                                 RadioButton radioThree, Button submitButton, ScrollView scrollContainer,
                                 ImageView iconView, TextView headerText, EditText inputField) {
        // The constructor's parameters come in a different order from the fields, so each argument
        // must go to the field with its own name.
        super(bindingComponent, root, viewCount);
        this.rootLayout = rootLayout;
        this.radioOne = radioOne;
        this.iconView = iconView;
        this.includedPanel = includedPanel;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.submitButton = submitButton;
        this.scrollContainer = scrollContainer;
        this.headerText = headerText;
        this.inputField = inputField;
        // The second set of names must be assigned here because the fields are final; each gets
        // the same view object as the field above it.
        this.firstStatusButton = radioOne;
        this.secondStatusButton = radioTwo;
        this.thirdStatusButton = radioThree;
        this.taxNumberInput = inputField;
        this.taxNumberError = headerText;
        this.nextButton = submitButton;
    }

    /**
     * The names the employment status screen uses for the same views: the three status choices,
     * the tax number input with its error line, and the next button.
     */
    public final RadioButton firstStatusButton;
    public final RadioButton secondStatusButton;
    public final RadioButton thirdStatusButton;
    public final EditText taxNumberInput;
    public final TextView taxNumberError;
    public final Button nextButton;
}
