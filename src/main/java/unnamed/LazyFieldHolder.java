/*
 * Holds a message field in one of two forms: raw bytes waiting to be parsed (delayedBytes) or a
 * parsed value, with valueBytes caching the serialized form. ensureParsed parses lazily, using
 * double-checked locking on the volatile value. If parsing fails, it falls back to the default
 * instance with empty bytes. getBytes serializes lazily in the same locked way. replaceValue
 * clears both byte fields, so the bytes are later rebuilt from the new value.
 */
package unnamed;

public class LazyFieldHolder {
   public static final GeneratedExtensionRegistry emptyRegistry = GeneratedExtensionRegistry.getInstance();
   public ByteString2 delayedBytes;
   public GeneratedExtensionRegistry extensionRegistry;
   public volatile ProtoMessage value;
   public volatile ByteString2 valueBytes;

   @Override
   public boolean equals(Object o) {
	  if(this == o) {
		 return true;
	  } else if(!(o instanceof LazyFieldHolder)) {
		 return false;
	  } else {
		 LazyFieldHolder other = (LazyFieldHolder)o;
		 ProtoMessageOrBuilder ownValue = this.value;
		 ProtoMessageOrBuilder otherValue = other.value;
		 boolean result;
		 if(ownValue == null && otherValue == null) {
			result = this.getBytes().equals(other.getBytes());
		 } else if(ownValue != null && otherValue != null) {
			result = ownValue.equals(otherValue);
		 } else if(ownValue != null) {
			// Comparing a parsed holder with an unparsed one parses the unparsed side as a side
			// effect, using the parsed side's default instance.
			result = ownValue.equals(other.ensureValue(ownValue.getDefaultInstanceForType()));
		 } else {
			result = this.ensureValue(otherValue.getDefaultInstanceForType()).equals(otherValue);
		 }

		 return result;
	  }
   }

   public void ensureParsed(ProtoMessage defaultInstance) {
	  if(this.value == null) {
		 synchronized(this) {
			if(this.value == null) {
			   try {
				  if(this.delayedBytes != null) {
					 this.value = (ProtoMessage)defaultInstance.getParserForType().parseFrom(this.delayedBytes, this.extensionRegistry);
					 // Reusing the parsed bytes as valueBytes means getBytes never has to
					 // reserialize them.
					 this.valueBytes = this.delayedBytes;
				  } else {
					 this.value = defaultInstance;
					 this.valueBytes = ByteString2.EMPTY;
				  }
			   } catch (InvalidProtocolBufferException e) {
				  this.value = defaultInstance;
				  this.valueBytes = ByteString2.EMPTY;
			   }
			}

		 }
	  }

   }

   /**
    * The size comes from cached bytes first, then raw bytes, then the value; a holder with none of
    * these reports 0.
    */
   public int getSerializedSize() {
	  if(this.valueBytes != null) {
		 return this.valueBytes.size();
	  } else if(this.delayedBytes != null) {
		 return this.delayedBytes.size();
	  } else {
		 return this.value != null?this.value.getSerializedSize():0;
	  }
   }

   @Override
   public int hashCode() {
	  // A constant hash stays consistent with equals, which can judge a parsed holder and an
	  // unparsed one equal.
	  return 1;
   }

   public ProtoMessage ensureValue(ProtoMessage defaultInstance) {
	  this.ensureParsed(defaultInstance);
	  return this.value;
   }

   public ProtoMessage replaceValue(ProtoMessage newValue) {
	  ProtoMessage oldValue = this.value;
	  this.delayedBytes = null;
	  this.valueBytes = null;
	  this.value = newValue;
	  return oldValue;
   }

    public ByteString2 getBytes() {
	  if(this.valueBytes != null) {
		 return this.valueBytes;
	  } else if(this.delayedBytes != null) {
		 return this.delayedBytes;
	  } else {
		 synchronized(this) {
			// valueBytes is checked again under the lock because another thread may have filled it
			// in the meantime. With no value at all, empty bytes are cached.
			if(this.valueBytes != null) {
			   return this.valueBytes;
			} else if(this.value == null) {
			   this.valueBytes = ByteString2.EMPTY;
			   return this.valueBytes;
			} else {
			   this.valueBytes = this.value.toByteString();
			   return this.valueBytes;
			}
		 }
	  }
   }
}
