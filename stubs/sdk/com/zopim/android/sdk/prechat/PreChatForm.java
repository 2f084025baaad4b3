// Stand-in for Zopim's PreChatForm (com.zopim.android:sdk, not served by any registry here): which pre-chat fields the visitor must fill.
package com.zopim.android.sdk.prechat;

import java.io.Serializable;

public class PreChatForm implements Serializable {

    public enum Field {
        NOT_REQUIRED,
        REQUIRED
    }

    private final Field email;
    private final Field name;
    private final Field department;

    private PreChatForm(Builder builder) {
        this.email = builder.email;
        this.name = builder.name;
        this.department = builder.department;
    }

    public static class Builder {

        private Field email = Field.NOT_REQUIRED;
        private Field name = Field.NOT_REQUIRED;
        private Field department = Field.NOT_REQUIRED;

        public Builder email(Field field) {
            this.email = field;
            return this;
        }

        public Builder name(Field field) {
            this.name = field;
            return this;
        }

        public Builder department(Field field) {
            this.department = field;
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(this);
        }
    }
}
