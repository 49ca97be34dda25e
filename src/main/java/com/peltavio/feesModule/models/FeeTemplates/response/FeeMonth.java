/*
 * One template-month entry: template id and name, month id and name, amount, due date and an
 * integer paid-status code.
 */
package com.peltavio.feesModule.models.FeeTemplates.response;

public class FeeMonth {
    private int templateId;
    private String templateName;
    private int monthId;
    private String monthName;
    /**
     * The amount is held as text, unlike the float amounts in the other models, so callers must
     * parse it before doing any arithmetic.
     */
    private String amount;
    private String dueDate;
    private int feePaidStatus;

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getMonthId() {
        return monthId;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getFeePaidStatus() {
        return feePaidStatus;
    }
}
