/*
 * Holds a terms answer in the shape the app works with: result code, message and terms code, plus
 * a list of documents, each with a list of detail parts. Both lists are final and created empty
 * with their objects, so code builds the tree by setting fields through the setters and adding to
 * the lists the getters return. Unlike the server classes beside it, it is neither Parcelable nor
 * marked to be kept.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import java.util.ArrayList;

/**
 * The terms as the app shows them, built from a server answer by ProvResultParser.
 */
public class ProvTermsInfo {
    public String resultCode;
    public String resultMsg;
    public String termsCode;
    /**
     * Never null and never replaced; getTermsList hands out this same list, so additions made by a
     * caller land here.
     */
    public final ArrayList<ProvTermsListItem> termsList = new ArrayList<>();

    public ProvTermsInfo() {
    }

    public ArrayList<ProvTermsListItem> getTermsList() {
        return termsList;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setTermsCode(String termsCode) {
        this.termsCode = termsCode;
    }

    /**
     * One document with its parts.
     */
    public static class ProvTermsListItem {
        /**
         * Every value, order included, is held as text exactly as passed to the setters.
         */
        public String id;
        public String order;
        public String name;
        public String option;
        public String agree;
        public String linkTitle;
        public String linkTermsCode;
        /**
         * Starts empty and is never replaced; getmTermsDetailList returns this same list, so parts
         * are added to it rather than set.
         */
        public final ArrayList<ProvTermsDetailListItem> mTermsDetailList = new ArrayList<>();

        public ProvTermsListItem() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getAgree() {
            return agree;
        }

        public void setAgree(String agree) {
            this.agree = agree;
        }

        public String getLinkTitle() {
            return linkTitle;
        }

        public void setLinkTitle(String linkTitle) {
            this.linkTitle = linkTitle;
        }

        public String getLinkTermsCode() {
            return linkTermsCode;
        }

        public void setLinkTermsCode(String linkTermsCode) {
            this.linkTermsCode = linkTermsCode;
        }

        public ArrayList<ProvTermsDetailListItem> getmTermsDetailList() {
            return mTermsDetailList;
        }

        /**
         * One part of a document's text: its id, position, heading and contents, filled through
         * the setters.
         */
        public static class ProvTermsDetailListItem {
            public String id;
            public String order;
            public String title;
            public String contents;

            public ProvTermsDetailListItem() {
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOrder(String order) {
                this.order = order;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }
        }
    }
}
