/*
 * Holds one remote peer agent's identity (peer id, container id, friendly name, profile version),
 * its accessory and its MEX and socket support flags. Instances come from a Parcel, from explicit
 * values or from a flat string list, and go back out through writeToParcel and getContent, which
 * mirror the Parcel and list constructors field for field. Equality and hashing use only peer id,
 * container id and accessory id. Size limits are taken from the accessory, with fixed defaults
 * when it is null.
 */
package com.samsung.android.sdk.accessory;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent implements Parcelable {
    private static final String TAG = "[SA_SDK]SAPeerAgent";
    private String mPeerId;
    private String mContainerId;
    private String mFriendlyName;
    private String mProfileVersion;
    private SAPeerAccessory mPeerAccessory;
    private long mTransactionId;
    private final int MEX_ERROR_NONE = 1792;
    /**
     * With these defaults, a peer read from a Parcel whose version is below 9 reports MEX as off
     * (1795 from checkFeatureEnabled) and socket as on (isFeatureEnabled(3) is true).
     */
    private int mMexSupport = 0;
    private int mSocketSupport = 1;
    /**
     * Zero means no compatibility version was set, so writeToParcel decides from SASdkConfig
     * whether to append the MEX and socket fields.
     */
    private int mCompatabilityVersion = 0;

   public static final Parcelable.Creator<SAPeerAgent> CREATOR =
           new Parcelable.Creator<SAPeerAgent>() {
        public SAPeerAgent createFromParcel(Parcel in) {
            return new SAPeerAgent(in);
        }

        public SAPeerAgent[] newArray(int size) {
            return new SAPeerAgent[size];
       }
   };

   /**
    * Reads a leading version int, then four strings and the accessory, in the same order
    * writeToParcel writes them.
    */
   public SAPeerAgent(Parcel in) {
       int frameworkversion;
       frameworkversion = in.readInt();
       Log.i(TAG,"Peeragent:Framework version:"+frameworkversion);

       mPeerId = in.readString();
       mContainerId = in.readString();
       mFriendlyName = in.readString();
       mProfileVersion = in.readString();
       // The SAPeerAccessory class loader lets the nested Parcelable be resolved.
       mPeerAccessory = in.readParcelable(SAPeerAccessory.class.getClassLoader());
       // MEX and socket support are only present from framework version 9 on
       if(frameworkversion >= 9) {
           mMexSupport = in.readInt();
           mSocketSupport = in.readInt();
       }
   }

    public SAPeerAgent(String peerId, String containerId, String friendlyName,
            String profileVersion, SAPeerAccessory peerAccessory, int mexSupport, int socketSupport) {
        mFriendlyName = friendlyName;
        mProfileVersion = profileVersion;
        mPeerAccessory = peerAccessory;
        mPeerId = peerId;
        mContainerId = containerId;
        mMexSupport = mexSupport;
        mSocketSupport = socketSupport;
   }

   public int describeContents() {
       return 0;
   }

   public void writeToParcel(Parcel out, int flag) {
       // The version header is always 9, but the two trailing ints are written only when one of
       // the branches below applies.
       out.writeInt(9);
       out.writeString(mPeerId);
       out.writeString(mContainerId);
       out.writeString(mFriendlyName);
       out.writeString(mProfileVersion);
       out.writeParcelable(mPeerAccessory, flag);
       Log.i(TAG, "mCompatibilityVersion = "+mCompatabilityVersion);
       // With no compatibility version set, the fields are appended if the active framework is
       // version 1 with MEX supported, or if the active framework itself supports MEX. A nonzero
       // value below 9 appends neither.
       if(mCompatabilityVersion == 0) {
           if((SASdkConfig.getActiveFrameworkVersion() == 1
                   && SASdkConfig.isMexSupported())
                   || SASdkConfig.isActiveFrameworkMexSupported()) {
               out.writeInt(mMexSupport);
               out.writeInt(mSocketSupport);
           }
       } else if(mCompatabilityVersion >= 9) {
           out.writeInt(mMexSupport);
           out.writeInt(mSocketSupport);
       }
   }

   /**
    * Expects the layout produced by getContent: at least six entries, where entries 4 and 5 parse
    * as ints and everything from index 6 on describes the accessory. A shorter list throws
    * IndexOutOfBoundsException, and a non-numeric flag throws NumberFormatException.
    */
   public SAPeerAgent(List<String> values) {
       mPeerId = values.get(0);
       mContainerId = values.get(1);
       mFriendlyName = values.get(2);
       mProfileVersion = values.get(3);
       mMexSupport = Integer.parseInt(values.get(4));
       mSocketSupport = Integer.parseInt(values.get(5));
       mPeerAccessory = new SAPeerAccessory(values.subList(6, values.size()));
   }

   public List<String> getContent() {
       List<String> list = new ArrayList<String>();
       list.add(mPeerId);
       list.add(mContainerId);
       list.add(mFriendlyName);
       list.add(mProfileVersion);
       list.add(Integer.toString(mMexSupport));
       list.add(Integer.toString(mSocketSupport));
       // The accessory must be non-null here, or this call throws NullPointerException.
       list.addAll(mPeerAccessory.getContent());
       return list;
   }

   /**
    * For MEX (2), support 2 gives 1796, 1 gives 1792 and 0 gives 1795, while any other value
    * leaves 0. For socket (3), the raw support value is returned. Any other type throws
    * IllegalArgumentException.
    */
   public int checkFeatureEnabled(int featureType) {
       int errCode = 0;
       switch (featureType) {
       case 2: // MEX
           if(mMexSupport == 2) {
               errCode = 1796;
           } else if(mMexSupport == 1) {
               errCode = 1792;
           } else if(mMexSupport == 0) {
               errCode = 1795;
           }
           break;
       case 3: // socket
           errCode = mSocketSupport;
           break;
       default:
           throw new IllegalArgumentException();
       }
       return errCode;
   }

   /**
    * Type 0 is always true. MEX and socket are true only when their flag equals 1. Unlike
    * checkFeatureEnabled, an unknown type returns false instead of throwing.
    */
   public boolean isFeatureEnabled(int type) {
       switch(type) {
       case 0:
           return true;
       case 2: // MEX
           if(mMexSupport == 1) {
               return true;
           }
       break;
       case 3: // socket
           if(mSocketSupport == 1)
               return true;
           break;
       }
       return false;
   }

   public SAPeerAccessory getAccessory() {
       return mPeerAccessory;
   }

    /**
     * Dereferences the accessory directly, so it throws NullPointerException when none was set.
     */
    public long getAccessoryId() {
        return mPeerAccessory.getId();
    }

    public int getEncryptionPaddingLength() {
        return mPeerAccessory.getEncryptionPaddingLength();
    }

   public String getAppName() {
       return mFriendlyName;
   }

   public String getPeerId() {
       return mPeerId;
   }

   public String getContainerId() {
       // May be null
       return mContainerId;
   }

   public String getProfileVersion() {
       return mProfileVersion;
   }

   /**
    * Read by writeToParcel to choose whether the MEX and socket ints are written.
    */
   public int getCompatibilityVersion() {
       return mCompatabilityVersion;
   }

   public void setCompatibilityVersion(int compatibilityVersion) {
       mCompatabilityVersion = compatibilityVersion;
   }

   /**
    * The transaction id is carried only in memory. It is not parcelled, not listed by getContent
    * and not used in equals or hashCode.
    */
   public long getTransactionId() {
       return mTransactionId;
   }

   public void setTransactionId(long transactionId) {
       mTransactionId = transactionId;
   }

   public String toString() {
       StringBuffer sbuff = new StringBuffer();
       // Calls toString on the accessory, so a null accessory throws NullPointerException.
       sbuff.append("PeerAgent - id:" + mPeerId + " ")
               .append("containerId:" + mContainerId + " ")
               .append("FriendlyName:" + mFriendlyName + " ")
               .append("Profile Version:" + mProfileVersion + " ")
               .append(mPeerAccessory.toString() + " ")
               .append("MexSupport:" + mMexSupport + " ")
               .append("SocketSupport:" + mSocketSupport);
       return sbuff.toString();
   }

   @Override
   public int hashCode() {
       // Mixes the same three values that equals compares, so equal agents hash alike. The peer id
       // must be non-null, a null container id counts as 0, and the long accessory id is folded to
       // an int by XOR of its high and low 32 bits.
       int result = 17;
       result = 31 * result + mPeerId.hashCode();
       result = 31 * result + ((mContainerId == null) ? 0 : mContainerId.hashCode());
       result = 31 * result + ((mPeerAccessory == null) ? 0
               : (int) (mPeerAccessory.getId() ^ (mPeerAccessory.getId() >>> 32)));
       return result;
   }

   @Override
   public boolean equals(Object obj) {
       SAPeerAgent target = null;
       if (obj == null) {
           return false;
       }

       if (obj instanceof SAPeerAgent) {
           target = (SAPeerAgent) obj;
       } else {
           return false;
       }

       boolean isValidPeerAgent = false;
       // A null peer id on this side makes the agent equal to nothing, including an agent whose
       // peer id is also null.
       if (this.getPeerId() == null) {
           Log.w(TAG, "Invalid peerAgent instance." + "Peer ID - this:"
                   + this.getPeerId() + " PeerAgent:" + target.getPeerId());
           return false;
       }

       isValidPeerAgent = (this.mPeerId.equals(target.getPeerId()));

       if (isValidPeerAgent == false) {
           Log.w(TAG, "Invalid peerAgent instance." + "Peer ID - this:"
                   + this.mPeerId + " PeerAgent:" + target.getPeerId());
           return false;
       }

       // Two null container ids match. A null on only one side does not.
       if (this.getContainerId() == null) {
           if (target.getContainerId() != null) {
               Log.w(TAG, "Invalid peerAgent instance." + "Container ID - this:"
                       + this.getContainerId() + " PeerAgent:" + target.getContainerId());
               return false;
           }
       } else {
           isValidPeerAgent = (this.mContainerId.equals(target.getContainerId()));
           if (isValidPeerAgent == false) {
               Log.w(TAG, "Invalid peerAgent instance." + "Container ID - this:"
                       + this.mContainerId + " PeerAgent:" + target.getContainerId());
               return false;
           }
       }

       // Both accessories must be non-null at this point. Only their ids are compared.
       if ((target.getAccessory().getId()) != (this.getAccessory().getId())) {
           Log.w(TAG, "Invalid peerAgent instance." + "Accessory ID - this:"
                   + SAConfigUtil.printForLog(this.getAccessory().getAccessoryId(), this.getAccessory().getAddress()) + " PeerAgent:"
                   + SAConfigUtil.printForLog(target.getAccessory().getAccessoryId(), target.getAccessory().getAddress()));
           return false;
       }
       return true;
   }

   /**
    * Falls back to 65524 when there is no accessory.
    */
   public int getMxduSize() {
       int mxduSize;
       if (mPeerAccessory!= null) {
           mxduSize = mPeerAccessory.getMxduSize();
       } else {
           mxduSize = 65524;  // default
       }
       return mxduSize;
   }

   /**
    * Falls back to 65530 when there is no accessory.
    */
   public int getSsduSize() {
       int ssduSize;
       if (mPeerAccessory!= null) {
           ssduSize = mPeerAccessory.getSsduSize();
       } else {
           ssduSize = 65530;  // default
       }
       return ssduSize;
   }

   /**
    * Get the maximum number of bytes allowed
    * in a message between provider and CP.
    * For SAP case, this represents APDU size.
    *
    * @return int - APDU Size
    *
    */
   public int getMaxAllowedMessageSize() {
       int apduSize;
       if (mPeerAccessory!= null) {
           apduSize = mPeerAccessory.getApduSize();
       } else {
           apduSize = 1048576;  // default
       }
       return apduSize;
   }

   /**
    * Returns the same accessory APDU size, or the same 1048576 default, as
    * getMaxAllowedMessageSize.
    */
   public int getMaxAllowedDataSize() {
       int apduSize;
       if (mPeerAccessory!= null) {
           apduSize = mPeerAccessory.getApduSize();
       } else {
           apduSize = 1048576;  // default
       }
       return apduSize;
   }
}
