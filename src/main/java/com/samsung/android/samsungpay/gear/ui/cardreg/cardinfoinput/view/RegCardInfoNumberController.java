/*
 * Static helpers that reshape the four card-number input segments to fit a card format described
 * by CardNumberUIAttributeData. updateCardNumberLayout is the entry point. It clears segments left
 * over from a different format, then shows or hides each segment, sets each segment's maximum
 * length, and sets the segment widths and one accessibility flag according to the total number
 * length. The only state is the static lastTotalLength, which every call reads and then
 * overwrites. Whether segments get cleared therefore depends on the previous call, process-wide.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;

import unnamed.Logger2;

public class RegCardInfoNumberController {
    /**
     * Total length from the previous updateCardNumberLayout call; it starts at 0. On a first call
     * with a compare length of 1 to 4 and a total of 16, 0 differs from 16, so segments 2 to 4 are
     * cleared.
     */
    public static int lastTotalLength = 0;

    /**
     * Only lengths 4 to 7 install a filter. Any other length leaves the field's current filters in
     * place, while a matching length replaces every earlier filter with the single length filter.
     */
    public static void applyFirstFilter(CardNumberUIAttributeData attributeData, EditText editText) {
        switch (attributeData.getFirstLength()) {
            case 4:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case 5:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
            case 6:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case 7:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                break;
        }
    }

    /**
     * Same rule for the second segment: lengths 4 to 7 install a filter, anything else changes
     * nothing.
     */
    public static void applySecondFilter(CardNumberUIAttributeData attributeData, EditText editText) {
        switch (attributeData.getSecondLength()) {
            case 4:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case 5:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
            case 6:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case 7:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                break;
        }
    }

    /**
     * The third segment accepts a wider range, 4 to 12. Outside that range its filters stay as
     * they were.
     */
    public static void applyThirdFilter(CardNumberUIAttributeData attributeData, EditText editText) {
        switch (attributeData.getThirdLength()) {
            case 4:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case 5:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
            case 6:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case 7:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                break;
            case 8:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case 9:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                break;
            case 10:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 11:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case 12:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;
        }
    }


    /**
     * The fourth segment again accepts only 4 to 7.
     */
    public static void applyForthFilter(CardNumberUIAttributeData attributeData, EditText editText) {
        switch (attributeData.getForthLength()) {
            case 4:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                break;
            case 5:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
            case 6:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case 7:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                break;
        }
    }

    /**
     * When hasSetOCRNumInf is true, clearing is skipped so the segments keep the digits already
     * entered, but lastTotalLength is still updated.
     */
    public static void updateCardNumberLayout(CardNumberUIAttributeData attributeData, View v, Context context, String creditOrDebit, String cardBrandForCSC, boolean hasSetOCRNumInf) {

        RelativeLayout ocrLayout = v.findViewById(R.id.edit_card_ocr_btn_layout);
        RelativeLayout layout1 = v.findViewById(R.id.edit_card_layout1);
        RelativeLayout layout2 = v.findViewById(R.id.edit_card_layout2);
        RelativeLayout layout3 = v.findViewById(R.id.edit_card_layout3);
        RelativeLayout layout4 = v.findViewById(R.id.edit_card_layout4);
        EditText cardEdit1 = v.findViewById(R.id.edit_card_number1);
        EditText cardEdit2 = v.findViewById(R.id.edit_card_number2);
        EditText cardEdit3 = v.findViewById(R.id.edit_card_number3);
        EditText cardEdit4 = v.findViewById(R.id.edit_card_number4);
        // The casts require every segment's parent to be a LinearLayout. These params objects are
        // changed in place and then set again on their views below, so the new widths take effect.
        LinearLayout.LayoutParams budgetParamsOcr = (LinearLayout.LayoutParams) ocrLayout.getLayoutParams();
        LinearLayout.LayoutParams budgetParams1 = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        LinearLayout.LayoutParams budgetParams2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        LinearLayout.LayoutParams budgetParams3 = (LinearLayout.LayoutParams) layout3.getLayoutParams();
        LinearLayout.LayoutParams budgetParams4 = (LinearLayout.LayoutParams) layout4.getLayoutParams();

        // Clear stale number segments when the card number layout changes
        if (!hasSetOCRNumInf) {
            // This branch clears segments 3 and 4 even when the total length is unchanged. For
            // example, with a compare length of 0, a creditOrDebit of length 10 and a total of 16,
            // both segments are emptied.
            if (attributeData.getCompareLength() == 0 && creditOrDebit.length() < attributeData.getTotalLength()) {
                cardEdit3.setText("");
                cardEdit4.setText("");
            } else if (attributeData.getCompareLength() > 4) {
                if (lastTotalLength != attributeData.getTotalLength()) {
                    cardEdit3.setText("");
                    cardEdit4.setText("");
                }
            } else if (lastTotalLength != attributeData.getTotalLength()) {
                cardEdit2.setText("");
                cardEdit3.setText("");
                cardEdit4.setText("");
            }
        }
        // Recorded after the clearing step, so the next call compares against this call's format.
        lastTotalLength = attributeData.getTotalLength();

        updateLayoutVisibility(attributeData, layout1, layout2, layout3, layout4);
        applyFirstFilter(attributeData, cardEdit1);
        applySecondFilter(attributeData, cardEdit2);
        applyThirdFilter(attributeData, cardEdit3);
        applyForthFilter(attributeData, cardEdit4);

        Logger2.logInfo("RegCardInfoNumberController", "totalLength : " + attributeData.getTotalLength());
        // A total of 16 or any unlisted length gets four equal widths. Totals of 14 and 17 to 20
        // get a three-segment width set. A total of 15 uses the 4-6-5 widths only for brand "AX"
        // (in any letter case) and otherwise the three-segment set.
        switch (attributeData.getTotalLength()) {
            case 16:
                setFourFieldWidths(context, budgetParams1, budgetParams2, budgetParams3, budgetParams4);
                ocrLayout.setLayoutParams(budgetParamsOcr);
                layout1.setLayoutParams(budgetParams1);
                layout2.setLayoutParams(budgetParams2);
                layout3.setLayoutParams(budgetParams3);
                layout4.setLayoutParams(budgetParams4);
                // cardEdit2 is left to the platform's accessibility default in four-segment
                // layouts, and excluded in the three-segment layouts below.
                cardEdit2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                break;
            case 14:
            case 17:
            case 18:
            case 20:
            case 19:
                // In these three-segment cases, segments 1 and 2 share one width and segment 3
                // gets another. layout4's params are neither changed nor set again.
                budgetParams1.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_1_2_width);
                budgetParams2.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_1_2_width);
                budgetParams3.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_3_width);
                ocrLayout.setLayoutParams(budgetParamsOcr);
                layout1.setLayoutParams(budgetParams1);
                layout2.setLayoutParams(budgetParams2);
                layout3.setLayoutParams(budgetParams3);
                cardEdit2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 15:
                // equalsIgnoreCase makes "ax" match as well.
                if (cardBrandForCSC.equalsIgnoreCase("AX")) {
                    budgetParams1.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_6_5_number_field_1_width);
                    budgetParams2.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_6_5_number_field_2_width);
                    budgetParams3.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_6_5_number_field_3_width);
                    ocrLayout.setLayoutParams(budgetParamsOcr);
                    layout1.setLayoutParams(budgetParams1);
                    layout2.setLayoutParams(budgetParams2);
                    layout3.setLayoutParams(budgetParams3);
                    cardEdit2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    budgetParams1.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_1_2_width);
                    budgetParams2.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_1_2_width);
                    budgetParams3.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_12_number_field_3_width);
                    ocrLayout.setLayoutParams(budgetParamsOcr);
                    layout1.setLayoutParams(budgetParams1);
                    layout2.setLayoutParams(budgetParams2);
                    layout3.setLayoutParams(budgetParams3);
                    cardEdit2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
                break;
            default:
                // The width values match the 16 case, which uses setFourFieldWidths.
                budgetParams1.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
                budgetParams2.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
                budgetParams3.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
                budgetParams4.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
                ocrLayout.setLayoutParams(budgetParamsOcr);
                layout1.setLayoutParams(budgetParams1);
                layout2.setLayoutParams(budgetParams2);
                layout3.setLayoutParams(budgetParams3);
                layout4.setLayoutParams(budgetParams4);
                cardEdit2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                break;
        }
    }

    /**
     * Each flag shows its segment and hides all later ones, and later flags can override earlier
     * ones. If the first and third flags are set, segment 1 is shown, 2 is hidden, 3 is shown and
     * 4 is hidden. A segment whose flag is false keeps its visibility unless an earlier flag hid
     * it.
     */
    public static void updateLayoutVisibility(CardNumberUIAttributeData attributeData, RelativeLayout layout1,
                                              RelativeLayout layout2, RelativeLayout layout3, RelativeLayout layout4) {
        if (attributeData.isFirstLayoutRequired()) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        if (attributeData.isSecondLayoutRequired()) {
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        if (attributeData.isThirdLayoutRequired()) {
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
        }
        if (attributeData.isFourthLayoutRequired()) {
            layout4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four segments get the same dimension, so the four-segment layout has equal field widths.
     */
    public static void setFourFieldWidths(Context context, LinearLayout.LayoutParams budgetParams1, LinearLayout.LayoutParams budgetParams2,
                                          LinearLayout.LayoutParams budgetParams3, LinearLayout.LayoutParams budgetParams4) {
        budgetParams1.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
        budgetParams2.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
        budgetParams3.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
        budgetParams4.width = context.getResources().getDimensionPixelSize(R.dimen.spay_confirmcardinfo_number_4_4_4_4_number_field_1_2_3_4_width);
    }


}
