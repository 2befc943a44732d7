/*
 * Holds one row of app data for the gear list: app type, version, update state, a time span, an
 * uploaded version fixed at construction, and a stub flag. update and copyFrom overwrite the
 * changeable app fields and always set the row type back to CONTENT.
 */
package unnamed;

public class GearInfoItem {
	public enum ItemType {
		HEADER,
		CONTENT
	}

	/**
	 * Defaults to CONTENT, and nothing in this class sets HEADER.
	 */
	public ItemType itemType = ItemType.CONTENT;
	public String appType = null;
	public String appVersion = null;
	/**
	 * The start and end times stay 0 until setTimes is called.
	 */
	public long startTime = 0;
	public long endTime = 0;
	public int updateState = 0;
	public final String uploadedVersion;
	public boolean isStub;

	public GearInfoItem(final String appType, final String appVersion, final int updateState, final String uploadedVersion, final boolean isStub) {
		this.appType = appType;
		this.appVersion = appVersion;
		this.updateState = updateState;
		this.uploadedVersion = uploadedVersion;
		this.isStub = isStub;
	}

	public void setTimes(final long startTime, final long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}


	/**
	 * Sets itemType back to CONTENT, but leaves uploadedVersion and the start and end times as
	 * they were.
	 */
	public void update(final String appType, final String appVersion, final int updateState, final boolean isStub) {
		itemType = ItemType.CONTENT;
		this.appType = appType;
		this.appVersion = appVersion;
		this.updateState = updateState;
		this.isStub = isStub;
	}

	public String getAppType() {
		return appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getUpdateState() {
		return updateState;
	}

	public String getUploadedVersion() {
		return uploadedVersion;
	}

	public boolean isStub() {
		return isStub;
	}

	public void setAppVersion(final String appVersion) {
		this.appVersion = appVersion;
	}

	public void setUpdateState(final int updateState) {
		this.updateState = updateState;
	}

	/**
	 * Copies the type, version, update state and stub flag through update, so this row keeps its
	 * own uploadedVersion and times.
	 */
	public void copyFrom(final GearInfoItem item) {
		update(item.getAppType(), item.getAppVersion(), item.getUpdateState(), item.isStub());
	}

	@Override
	public String toString() {
		return "GearInfoItem {" +
				"itemType='" + itemType + '\'' +
				", appType='" + appType + '\'' +
				", appVersion ='" + appVersion + '\'' +
				", updateState =" + updateState +
				", uploadedVersion =" + uploadedVersion +
				", isStub =" + isStub +
				'}';
	}
}
