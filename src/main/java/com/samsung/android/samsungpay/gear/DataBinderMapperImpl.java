/*
 * Turns the root view of an inflated layout into the data-binding object for that layout, for the
 * Android data binding runtime. A static table, filled once when the class loads, maps each
 * supported R.layout id to a small internal number from 1 to 42. getDataBinder looks the id up in
 * that table, checks that the root view carries the exact tag expected for the layout, and
 * constructs the matching binding class. getLayoutId runs the other way, from a root tag string
 * back to an R.layout id, by reflection on R.layout and the same table. collectDependencies hands
 * the runtime one more mapper, so layouts and ids from the androidx base adapters are resolved as
 * well.
 */
package com.samsung.android.samsungpay.gear;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountBinding;
import unnamed.AddressItemBinding;
import unnamed.BankAccountBinding;
import unnamed.BankAccountDetailsBinding;
import unnamed.BoardListBinding;
import unnamed.ChangePhoneNumberBindingImpl;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import unnamed.EnrollStepViewBinding;
import unnamed.FragmentTransitGuideBinding;
import unnamed.GearBinding;
import unnamed.ListItemCardBinding;
import unnamed.PersonEnrollBinding;
import unnamed.RedeemListItemBinding;
import unnamed.RegisterBottomButtonAgreeAllBinding;
import unnamed.SettingsResetDeviceFragmentBinding;
import unnamed.SettingsResetDeviceListItemBinding;
import unnamed.SolarisAccountMessageDetailActivityBinding;
import unnamed.SolarisAddressLayoutBinding;
import unnamed.SolarisEnrollPersonBinding;
import unnamed.SolarisIdentificationIbanBinding;
import unnamed.SolarisIntroInstallmentBinding2;
import unnamed.SolarisIntroInstallmentIntroLayoutBinding;
import unnamed.SolarisOnboardingBinding;
import unnamed.SolarisOtpBinding;
import unnamed.SolarisPersonInfoEmploymentStatusBinding;
import unnamed.SolarisPhonenumConfirmDialogBinding;
import unnamed.SolarisReviewStartBinding;
import unnamed.SolarisSettingEditPersonalInfoBinding;
import unnamed.SolarisStatementOfAccountActivityListviewItemBinding;
import unnamed.SolarisStatementViewerActivityFirstBinding;
import unnamed.SolarisStatementViewerActivityListviewItemBinding;
import unnamed.SolarisWithdrawActivityBinding;
import unnamed.StatementAccountListBinding;
import unnamed.StatementLayoutBinding;
import unnamed.StatementNoDataBinding;
import unnamed.TermsAndConditionsBinding;
import unnamed.TopUpBinding;
import unnamed.TransitCardHistoryGroupBinding2;
import unnamed.TransitCardHistoryItemBinding;
import unnamed.TransitCardListItemBinding2;
import unnamed.TransitCardListItemDialogBinding;
import unnamed.TransitConfigBinding;
import unnamed.TransitMainBinding;

/**
 * Holds no instance state, because every method reads only the static INTERNAL_LAYOUT_ID_LOOKUP
 * table. Supporting another layout takes three changes made together: a new constant, a put in the
 * static block, and a case in the single-view getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal layout numbers run from 1 to 42 with no gaps or repeats. Keep 0 unused, because
   * SparseIntArray.get returns 0 for a key it does not contain, and every lookup here treats 0 as
   * "not handled by this mapper". A repeated value would make two layouts share one switch case.
   */
  private static final int LAYOUT_BOARD = 1;

  private static final int LAYOUT_FRAGMENTTRANSITCONFIG = 2;

  private static final int LAYOUT_FRAGMENTTRANSITDETAIL = 3;

  private static final int LAYOUT_FRAGMENTTRANSITGUIDE = 4;

  private static final int LAYOUT_REGISTERBOTTOMBUTTONAGREEALL = 5;

  private static final int LAYOUT_REGISTERTNC = 6;

  private static final int LAYOUT_REWARDSVIEWREDEEMLISTITEM = 7;

  private static final int LAYOUT_SETTINGSRESETDEVICEFRAGMENT = 8;

  private static final int LAYOUT_SETTINGSRESETDEVICELISTITEMVIEW = 9;

  private static final int LAYOUT_SOLARISACCOUNTINFORMATIONACTIVITY = 10;

  private static final int LAYOUT_SOLARISACCOUNTMESSAGEDETAILACTIVITY = 11;

  private static final int LAYOUT_SOLARISADDMONEYACTIVITY = 12;

  private static final int LAYOUT_SOLARISADDRESSITEM = 13;

  private static final int LAYOUT_SOLARISADDRESSLAYOUT = 14;

  private static final int LAYOUT_SOLARISBANKTRANSFERFRAGMENT = 15;

  private static final int LAYOUT_SOLARISCHANGEPHONELAYOUT = 16;

  private static final int LAYOUT_SOLARISDEVICEBINDLAYOUT = 17;

  private static final int LAYOUT_SOLARISENROLLSTEPVIEW = 18;

  private static final int LAYOUT_SOLARISIDENTIFICATIONIBAN = 19;

  private static final int LAYOUT_SOLARISINTROINSTALLMENT = 20;

  private static final int LAYOUT_SOLARISINTROINSTALLMENTINTROLAYOUT = 21;

  private static final int LAYOUT_SOLARISONBOARDINGCOLLAPSINGTOOLBAR = 22;

  private static final int LAYOUT_SOLARISPERSONINFOEMPLOYMENTSTATUS = 23;

  private static final int LAYOUT_SOLARISPERSONINFONAME = 24;

  private static final int LAYOUT_SOLARISPERSONINFOPHONENUMBER = 25;

  private static final int LAYOUT_SOLARISPHONENUMCONFIRMDIALOG = 26;

  private static final int LAYOUT_SOLARISREVIEWSTARTQES = 27;

  private static final int LAYOUT_SOLARISSETTINGEDITPERSONALINFO = 28;

  private static final int LAYOUT_SOLARISSTATEMENTACTIVITY = 29;

  private static final int LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITY = 30;

  private static final int LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITYLISTVIEWITEM = 31;

  private static final int LAYOUT_SOLARISSTATEMENTVIEWERACTIVITY = 32;

  private static final int LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYFIRST = 33;

  private static final int LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYLISTVIEWITEM = 34;

  private static final int LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYSECOND = 35;

  private static final int LAYOUT_SOLARISTOPUPFRAGMENT = 36;

  private static final int LAYOUT_SOLARISWITHDRAWACTIVITY = 37;

  private static final int LAYOUT_TRANSITCARDHISTORYGROUP = 38;

  private static final int LAYOUT_TRANSITCARDHISTORYITEM = 39;

  private static final int LAYOUT_TRANSITCARDLISTITEM = 40;

  private static final int LAYOUT_TRANSITCARDLISTITEMDIALOG = 41;

  /**
   * 42 is the highest internal number and matches the table's initial capacity below, so a newly
   * added layout would take 43.
   */
  private static final int LAYOUT_TRANSITCARDLISTITEMSTICK = 42;

  /**
   * Keys are R.layout resource ids and values are the internal numbers above. The capacity of 42
   * is only a starting size; SparseIntArray grows if more entries are put. Both getDataBinder
   * overloads and getLayoutId read this table.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Runs once at class initialisation, before any method can read the table. Each put pairs a
    // resource id with its internal number. Putting the same resource id twice would keep only the
    // later value, since SparseIntArray.put replaces an existing key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.board, LAYOUT_BOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transit_config, LAYOUT_FRAGMENTTRANSITCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transit_detail, LAYOUT_FRAGMENTTRANSITDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transit_guide, LAYOUT_FRAGMENTTRANSITGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.register_bottom_button_agree_all, LAYOUT_REGISTERBOTTOMBUTTONAGREEALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_tnc, LAYOUT_REGISTERTNC);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.rewards_view_redeem_list_item, LAYOUT_REWARDSVIEWREDEEMLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.settings_reset_device_fragment, LAYOUT_SETTINGSRESETDEVICEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.settings_reset_device_list_item, LAYOUT_SETTINGSRESETDEVICELISTITEMVIEW);
    // Entries follow the alphabetical order of the layout names, like the numbering of the
    // constants, although lookups do not depend on the order of the puts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_account_information_activity,
        LAYOUT_SOLARISACCOUNTINFORMATIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_account_message_detail_activity,
        LAYOUT_SOLARISACCOUNTMESSAGEDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_add_money_activity, LAYOUT_SOLARISADDMONEYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.solaris_address_item, LAYOUT_SOLARISADDRESSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.solaris_address_layout, LAYOUT_SOLARISADDRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_bank_transfer_fragment, LAYOUT_SOLARISBANKTRANSFERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_change_phone_layout, LAYOUT_SOLARISCHANGEPHONELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_device_bind_layout, LAYOUT_SOLARISDEVICEBINDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_enroll_step_view, LAYOUT_SOLARISENROLLSTEPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_identification_iban, LAYOUT_SOLARISIDENTIFICATIONIBAN);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_intro_installment, LAYOUT_SOLARISINTROINSTALLMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_intro_installment_intro_layout,
        LAYOUT_SOLARISINTROINSTALLMENTINTROLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_onboarding_collapsing_toolbar,
        LAYOUT_SOLARISONBOARDINGCOLLAPSINGTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_person_info_employment_status,
        LAYOUT_SOLARISPERSONINFOEMPLOYMENTSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_person_info_name, LAYOUT_SOLARISPERSONINFONAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_person_info_phone_number,
        LAYOUT_SOLARISPERSONINFOPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_phonenum_confirm_dialog, LAYOUT_SOLARISPHONENUMCONFIRMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_review_start_qes, LAYOUT_SOLARISREVIEWSTARTQES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_setting_edit_personal_info,
        LAYOUT_SOLARISSETTINGEDITPERSONALINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.solaris_statement_activity, LAYOUT_SOLARISSTATEMENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_statement_of_account_activity,
        LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_statement_of_account_activity_listview_item,
        LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITYLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_statement_viewer_activity, LAYOUT_SOLARISSTATEMENTVIEWERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_statement_viewer_activity_first,
        LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_statement_viewer_activity_listview_item,
        LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(
        R.layout.solaris_statement_viewer_activity_second,
        LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYSECOND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.solaris_top_up_fragment, LAYOUT_SOLARISTOPUPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.solaris_withdraw_activity, LAYOUT_SOLARISWITHDRAWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.transit_card_history_group, LAYOUT_TRANSITCARDHISTORYGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.transit_card_history_item, LAYOUT_TRANSITCARDHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.transit_card_list_item, LAYOUT_TRANSITCARDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.transit_card_list_item_dialog, LAYOUT_TRANSITCARDLISTITEMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP
        .put(R.layout.transit_card_list_item_stick, LAYOUT_TRANSITCARDLISTITEMSTICK);
  }

  /**
   * Receives a view already inflated from layoutId; the component is passed unchanged into
   * whichever binding constructor is chosen.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the app-wide resource id into the 1 to 42 numbering. For example, R.layout.board
    // gives 1 (LAYOUT_BOARD), while a layout that was never put in the static block gives 0 and
    // goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper handles, so views of other layouts are never
      // required to carry one.
      final Object tag = view.getTag();
      // A null tag is reported as a plain RuntimeException before the switch. A tag that is
      // present but does not match is reported as an IllegalArgumentException inside its case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag: "layout/", then the layout name, then "_0", compared
      // with String.equals. Any other tag, including one for a different layout or with a
      // different suffix, reaches the throw in that case. No default branch is reached while the
      // table holds only the values 1 to 42 put by the static block, because each of those values
      // has a case.
      switch(localizedLayoutId) {
        // Worked case: a root view inflated from R.layout.board and tagged "layout/board_0" yields
        // a new BoardListBinding built from the component and that view. The same view tagged
        // "layout/board_1" throws, and the message quotes the tag that was received.
        case  LAYOUT_BOARD: {
          if ("layout/board_0".equals(tag)) {
            return new BoardListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for board is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSITCONFIG: {
          if ("layout/fragment_transit_config_0".equals(tag)) {
            return new TransitConfigBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transit_config is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSITDETAIL: {
          if ("layout/fragment_transit_detail_0".equals(tag)) {
            // A binding class need not share its layout's name; here fragment_transit_detail is
            // bound by TransitMainBinding. When tracing which binding a layout gets, search by
            // layout name, not by class name.
            return new TransitMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transit_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSITGUIDE: {
          if ("layout/fragment_transit_guide_0".equals(tag)) {
            return new FragmentTransitGuideBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transit_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERBOTTOMBUTTONAGREEALL: {
          if ("layout/register_bottom_button_agree_all_0".equals(tag)) {
            return new RegisterBottomButtonAgreeAllBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for register_bottom_button_agree_all is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERTNC: {
          if ("layout/register_tnc_0".equals(tag)) {
            return new TermsAndConditionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for register_tnc is invalid. Received: " + tag);
        }
        case  LAYOUT_REWARDSVIEWREDEEMLISTITEM: {
          if ("layout/rewards_view_redeem_list_item_0".equals(tag)) {
            return new RedeemListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rewards_view_redeem_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSRESETDEVICEFRAGMENT: {
          if ("layout/settings_reset_device_fragment_0".equals(tag)) {
            return new SettingsResetDeviceFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_reset_device_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSRESETDEVICELISTITEMVIEW: {
          if ("layout/settings_reset_device_list_item_0".equals(tag)) {
            return new SettingsResetDeviceListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_reset_device_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISACCOUNTINFORMATIONACTIVITY: {
          if ("layout/solaris_account_information_activity_0".equals(tag)) {
            return new AccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_account_information_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISACCOUNTMESSAGEDETAILACTIVITY: {
          if ("layout/solaris_account_message_detail_activity_0".equals(tag)) {
            return new SolarisAccountMessageDetailActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_account_message_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISADDMONEYACTIVITY: {
          if ("layout/solaris_add_money_activity_0".equals(tag)) {
            return new BankAccountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_add_money_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISADDRESSITEM: {
          if ("layout/solaris_address_item_0".equals(tag)) {
            return new AddressItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_address_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISADDRESSLAYOUT: {
          if ("layout/solaris_address_layout_0".equals(tag)) {
            return new SolarisAddressLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_address_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISBANKTRANSFERFRAGMENT: {
          if ("layout/solaris_bank_transfer_fragment_0".equals(tag)) {
            return new BankAccountDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_bank_transfer_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISCHANGEPHONELAYOUT: {
          if ("layout/solaris_change_phone_layout_0".equals(tag)) {
            return new ChangePhoneNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_change_phone_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISDEVICEBINDLAYOUT: {
          if ("layout/solaris_device_bind_layout_0".equals(tag)) {
            return new SolarisOtpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_device_bind_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISENROLLSTEPVIEW: {
          if ("layout/solaris_enroll_step_view_0".equals(tag)) {
            return new EnrollStepViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_enroll_step_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISIDENTIFICATIONIBAN: {
          if ("layout/solaris_identification_iban_0".equals(tag)) {
            return new SolarisIdentificationIbanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_identification_iban is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISINTROINSTALLMENT: {
          if ("layout/solaris_intro_installment_0".equals(tag)) {
            return new SolarisIntroInstallmentBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_intro_installment is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISINTROINSTALLMENTINTROLAYOUT: {
          if ("layout/solaris_intro_installment_intro_layout_0".equals(tag)) {
            return new SolarisIntroInstallmentIntroLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_intro_installment_intro_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISONBOARDINGCOLLAPSINGTOOLBAR: {
          if ("layout/solaris_onboarding_collapsing_toolbar_0".equals(tag)) {
            return new SolarisOnboardingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_onboarding_collapsing_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISPERSONINFOEMPLOYMENTSTATUS: {
          if ("layout/solaris_person_info_employment_status_0".equals(tag)) {
            return new SolarisPersonInfoEmploymentStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_person_info_employment_status is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISPERSONINFONAME: {
          if ("layout/solaris_person_info_name_0".equals(tag)) {
            return new PersonEnrollBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_person_info_name is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISPERSONINFOPHONENUMBER: {
          if ("layout/solaris_person_info_phone_number_0".equals(tag)) {
            return new SolarisEnrollPersonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_person_info_phone_number is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISPHONENUMCONFIRMDIALOG: {
          if ("layout/solaris_phonenum_confirm_dialog_0".equals(tag)) {
            return new SolarisPhonenumConfirmDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_phonenum_confirm_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISREVIEWSTARTQES: {
          if ("layout/solaris_review_start_qes_0".equals(tag)) {
            return new SolarisReviewStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_review_start_qes is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSETTINGEDITPERSONALINFO: {
          if ("layout/solaris_setting_edit_personal_info_0".equals(tag)) {
            return new SolarisSettingEditPersonalInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_setting_edit_personal_info is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTACTIVITY: {
          if ("layout/solaris_statement_activity_0".equals(tag)) {
            return new GearBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITY: {
          if ("layout/solaris_statement_of_account_activity_0".equals(tag)) {
            return new StatementAccountListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_of_account_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTOFACCOUNTACTIVITYLISTVIEWITEM: {
          if ("layout/solaris_statement_of_account_activity_listview_item_0".equals(tag)) {
            return new SolarisStatementOfAccountActivityListviewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_of_account_activity_listview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTVIEWERACTIVITY: {
          if ("layout/solaris_statement_viewer_activity_0".equals(tag)) {
            return new StatementNoDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_viewer_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYFIRST: {
          if ("layout/solaris_statement_viewer_activity_first_0".equals(tag)) {
            return new SolarisStatementViewerActivityFirstBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_viewer_activity_first is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYLISTVIEWITEM: {
          if ("layout/solaris_statement_viewer_activity_listview_item_0".equals(tag)) {
            return new SolarisStatementViewerActivityListviewItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_viewer_activity_listview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISSTATEMENTVIEWERACTIVITYSECOND: {
          if ("layout/solaris_statement_viewer_activity_second_0".equals(tag)) {
            return new StatementLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_statement_viewer_activity_second is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISTOPUPFRAGMENT: {
          if ("layout/solaris_top_up_fragment_0".equals(tag)) {
            return new TopUpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_top_up_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SOLARISWITHDRAWACTIVITY: {
          if ("layout/solaris_withdraw_activity_0".equals(tag)) {
            return new SolarisWithdrawActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for solaris_withdraw_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSITCARDHISTORYGROUP: {
          if ("layout/transit_card_history_group_0".equals(tag)) {
            return new TransitCardHistoryGroupBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for transit_card_history_group is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSITCARDHISTORYITEM: {
          if ("layout/transit_card_history_item_0".equals(tag)) {
            return new TransitCardHistoryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transit_card_history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSITCARDLISTITEM: {
          if ("layout/transit_card_list_item_0".equals(tag)) {
            return new TransitCardListItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for transit_card_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSITCARDLISTITEMDIALOG: {
          if ("layout/transit_card_list_item_dialog_0".equals(tag)) {
            return new TransitCardListItemDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transit_card_list_item_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSITCARDLISTITEMSTICK: {
          if ("layout/transit_card_list_item_stick_0".equals(tag)) {
            return new ListItemCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transit_card_list_item_stick is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, because every case either returns or
    // throws. The null tells the caller this mapper does not handle the layout, so another mapper,
    // such as the one from collectDependencies, can be tried.
    return null;
  }

  /**
   * Variant for a layout whose content arrives as several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before the table is consulted, which guarantees that
    // views[0] below exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload; for a layout not in the table, no tag is
    // read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. For a layout in the table it must be non-null, or a
      // RuntimeException is thrown.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path through this overload that does not throw returns null, whether or not the layout
    // is in the table.
    return null;
  }

  /**
   * The layout id for a root tag such as "layout/board_0", or 0 when this mapper does not
   * handle that layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // Rejects tags with no room for a name. "layout/" is 7 characters, filling indexes 0 to 6, so
    // the last underscore must sit at index 8 or later for the name between them to be non-empty.
    // Both "layout/_0" (underscore at 7) and "layout/board" (no underscore, -1) return 0.
    if (tag == null || !tag.startsWith("layout/") || tag.lastIndexOf('_') <= 7) {
      return 0;
    }
    try {
      // Strips the prefix and the trailing "_<n>" suffix, then reads the static int field of that
      // name from R.layout by reflection. For "layout/board_0" the last underscore is at index 12,
      // substring(7, 12) is "board", and the result is R.layout.board. Only the last underscore is
      // cut, so "layout/transit_card_list_item_0" keeps its inner underscores and resolves to
      // transit_card_list_item.
      int layoutId = R.layout.class.getField(tag.substring(7, tag.lastIndexOf('_'))).getInt(null);
      // A field that exists but is missing from the table still yields 0. As a result, a non-zero
      // return always names a layout that the single-view getDataBinder has a case for.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // A name with no matching R.layout field ends here as 0. A tag without its suffix is cut at
      // the wrong underscore: "layout/fragment_transit_guide" looks up "fragment_transit". That
      // name either has no field and lands here, or it must still pass the table check above.
      return 0;
    }
  }

  /**
   * Only the shared "_all" property (id 0) has a name; the bindings here notify by id alone.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Any other id, including a negative one, maps to null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added. Each call creates a new list and a new
    // mapper instance.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the androidx data binding base adapters mapper, so layouts and ids known to that mapper
    // are resolved there. This class returns null or 0 for them.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
