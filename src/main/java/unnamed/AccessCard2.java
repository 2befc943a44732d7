/*
 * Holds one access card as a plain mutable record that the DAO maps column by column onto a row of
 * access_card_table. It has string identifiers, image and name fields, an integer status, a blank
 * flag and two long timestamps. The DAO reads and writes the public fields directly, and the
 * getters and setters expose the same fields with no checks.
 */
package unnamed;

public class AccessCard2 {

	//卡片UID编号
	public String uid = "";
	//卡的aid值
	public String aid = "";

	public String sak;

	public String atqa;

	public int imageType;

	public String imageName;

	public String cardName;

	public int cardStatus;

	public boolean blank;
	//卡片注册时间
	public long registerDt;
	//卡片上一次更新时间
	public long updateDt;

	public String getAid() {
		return aid;
	}

	public String getAtqa() {
		return atqa;
	}

	public String getCardName() {
		return cardName;
	}

	public int getCardStatus() {
		return cardStatus;
	}

	public String getImageName() {
		return imageName;
	}

	public int getImageType() {
		return imageType;
	}

	public long getRegisterDt() {
		return registerDt;
	}

	public String getSak() {
		return sak;
	}

	public String getUid() {
		return uid;
	}

	public long getUpdateDt() {
		return updateDt;
	}

	public boolean isBlank() {
		return blank;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAtqa(String atqa) {
		this.atqa = atqa;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setRegisterDt(long registerDt) {
		this.registerDt = registerDt;
	}

	public void setSak(String sak) {
		this.sak = sak;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdateDt(long updateDt) {
		this.updateDt = updateDt;
	}
}
