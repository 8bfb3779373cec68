/*
 * Describes one medal by name, description and icon, built only through the nested Builder; the
 * icon field imageUrl holds an int, not a string.
 */
package com.ixdelor.health.xfjh.bean;

import java.io.Serializable;

/**
 *Medal 奖章bean
 */

public class MedalBean implements Serializable {

    /**奖章名称*/
    public String name;
    /**奖章描述*/
    public String dis;
    /**奖章图标*/
    public int imageUrl;

    /**
     * Builder values that were never set reach the bean as null strings and an imageUrl of 0.
     */
    private MedalBean(Builder builder) {
        name = builder.name;
        dis = builder.dis;
        imageUrl = builder.imageUrl;

    }

    public static final class Builder {
        private String name;
        private String dis;
        private int imageUrl;

        public Builder() {
        }

        /**设置名称*/
        public Builder name(String val) {
            this.name = val;
            return this;
        }

        /**奖章描述*/
        public Builder dis(String val) {
            this.dis = val;
            return this;
        }

        /**图标*/
        public Builder imageUrl(int val) {
            this.imageUrl = val;
            return this;
        }


        public MedalBean build() {
            return new MedalBean(this);
        }
    }
}
