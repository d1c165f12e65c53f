/*
 * Declares no fields; Map is a static nested class, built as new MapModel.Map(key, value) without
 * an outer instance, and code also using java.util.Map must qualify one of the two names.
 */
package com.allanor.merchant.model;

import java.io.Serializable;

/**
 * Holder of the label/value rows shown on confirmation and receipt screens.
 */
public class MapModel implements Serializable {

    public static class Map implements Serializable {

        private String key;
        private String value;

        public Map(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
