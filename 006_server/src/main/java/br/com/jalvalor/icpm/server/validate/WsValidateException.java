/*
 * Carries the names of fields that failed validation, both in the exception message and as one
 * comma-separated string.
 */
package br.com.jalvalor.icpm.server.validate;

import java.util.List;

public class WsValidateException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String failedFields;

    public WsValidateException(List<String> failedFieldsName) {
        super("Failed fields: " + failedFieldsName);
        // The separator goes only between names, so [a, b] gives "a, b" and an empty list gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < failedFieldsName.size(); i++) {
            // If not first, add separator
            if(i!=0)
                sb.append(", ");

            sb.append(failedFieldsName.get(i));
        }
        this.failedFields = sb.toString();
    }

    public String getFailedFields() {
        return failedFields;
    }
}
