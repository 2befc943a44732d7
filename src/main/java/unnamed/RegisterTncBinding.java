package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the register_tnc layout: the terms text as a WebView or as plain text, the text
 * above it and the agree button bar. TermsAndConditionsBinding fills it. The screens that show
 * these terms name the same views differently, so each view has the names they use.
 */
public abstract class RegisterTncBinding extends ViewDataBinding {
    /** The included register_bottom_button_agree_all bar. */
    public final ButtonBinding bottomButton;
    public final ButtonBinding buttonBar;
    public final ButtonBinding bottomLayout;
    public final ButtonBinding buttonLayout;

    /** textview_tc_container: the terms as plain text. */
    public final TextView tncText;
    public final TextView tncPlainText;
    public final TextView tncTextView;

    /** tv_tnc: the text above the terms. */
    public final TextView contentText;
    public final TextView tncContentText;
    public final View extraLayout;

    /** webview_tc_container: the terms as HTML. */
    public final WebView webView;
    public final WebView tncWebView;

    public RegisterTncBinding(Object bindingComponent, View root, int localFieldCount, TextView textContainer,
            ButtonBinding bottomButton, TextView tncTitle, WebView webContainer) {
        super(bindingComponent, root, localFieldCount);
        this.bottomButton = bottomButton;
        this.buttonBar = bottomButton;
        this.bottomLayout = bottomButton;
        this.buttonLayout = bottomButton;
        this.tncText = textContainer;
        this.tncPlainText = textContainer;
        this.tncTextView = textContainer;
        this.contentText = tncTitle;
        this.tncContentText = tncTitle;
        this.extraLayout = tncTitle;
        this.webView = webContainer;
        this.tncWebView = webContainer;
    }

    /**
     * The layout declares no variables, so none is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is bound, so a change never needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
