/*
 * Wraps one DiaryDetails; getDiaryDetails returns null when unset.
 */
package com.peltavio.login.models.core;

public class Diaries {

    private DiaryDetails diaryDetails;

    public DiaryDetails getDiaryDetails() {
        return diaryDetails;
    }
}
