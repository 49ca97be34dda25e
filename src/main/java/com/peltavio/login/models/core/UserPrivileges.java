/*
 * One privilege entry: a feature id and name with five permission marks. The marks are Strings
 * defaulting to "N", and their is-named getters return that text rather than a boolean, so callers
 * compare strings. features has no default and is null if absent.
 */
package com.peltavio.login.models.core;

public class UserPrivileges {

    private Features features;

    public Features getFeatures() {
        return features;
    }

    public static class Features {
        private int featureId;
        private String featureName;
        private String isAdd = "N";
        private String isView = "N";
        private String isEdit = "N";
        private String isComposeMail = "N";
        private String isPhone = "N";

        public int getFeatureId() {
            return featureId;
        }

        public String getFeatureName() {
            return featureName;
        }

        public String isAdd() {
            return isAdd;
        }

        public String isView() {
            return isView;
        }

        public String isEdit() {
            return isEdit;
        }

        public String isComposeMail() {
            return isComposeMail;
        }

        public String isPhone() {
            return isPhone;
        }
    }
}
