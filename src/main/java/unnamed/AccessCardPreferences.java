/*
 * Holds a few access-card settings in one shared preference store named access_card_preferences,
 * with no plain or secure file name given. Each getter reads its key with a default and casts the
 * boxed result back. Each setter writes the same key with the same value type, so a getter and its
 * setter must agree on both the key string and the type.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class AccessCardPreferences extends PropertyStore {

   public AccessCardPreferences() {
   }

   /**
    * Marker-style constructor: the marker argument is ignored, and construction matches the
    * no-argument form.
    */
   public AccessCardPreferences(DefaultConstructorMarker tag) {
      this();
   }

   /**
    * The JVM initialises InstanceHolder on first access, so the shared instance is built lazily
    * and only once, with no locking here.
    */
   public static AccessCardPreferences getInstance() {
      return InstanceHolder.instance;
   }

   public boolean isAddCardFromGear() {
      return (Boolean)this.getValue("key_add_card_from_gear", false, ValueType.BOOLEAN_TYPE);
   }

   public String getBlankCardUid() {
      return (String)this.getValue("key_blank_card_uid", "", ValueType.STRING_TYPE);
   }

   public String getLastSavedCardName() {
      return (String)this.getValue("key_last_saved_card_name", "", ValueType.STRING_TYPE);
   }

   /**
    * -1 is the default handed to the store, so callers can tell an unset index from any real index
    * of 0 or more.
    */
   public int getLastUsedCardIndex() {
      return (Integer)this.getValue("key_last_used_card_index", -1, ValueType.INT_TYPE);
   }

   public boolean isReceiverRegistered() {
      return (Boolean)this.getValue("key_receiver_registered", false, ValueType.BOOLEAN_TYPE);
   }

   public void setAddCardFromGear(boolean addCardFromGear) {
      this.setValue(addCardFromGear, "key_add_card_from_gear", ValueType.BOOLEAN_TYPE);
   }

   @Override
   public String getPlainPreferenceFile() {
      return null;
   }

   @Override
   public String getPreferenceFile() {
      return "access_card_preferences";
   }

   @Override
   public String getSecurePreferenceFile() {
      return null;
   }

   @Override
   public String getSeed() {
      return "PropertyUtil";
   }

   public void setBlankCardUid(String uid) {
      this.setValue(uid, "key_blank_card_uid", ValueType.STRING_TYPE);
   }

   public void setLastSavedCardName(String name) {
      this.setValue(name, "key_last_saved_card_name", ValueType.STRING_TYPE);
   }

   public void setLastUsedCardIndex(int index) {
      this.setValue(index, "key_last_used_card_index", ValueType.INT_TYPE);
   }

   public void setReceiverRegistered(boolean registered) {
      this.setValue(registered, "key_receiver_registered", ValueType.BOOLEAN_TYPE);
   }

   public static class InstanceHolder {
      public static AccessCardPreferences instance;

      static {
         instance = new AccessCardPreferences((DefaultConstructorMarker)null);
      }

   }
}
