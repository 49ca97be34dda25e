/*
 * Request body naming a school and a student by long id.
 */
package com.peltavio.manageDiaries.models;

public class FetchManageDiaryRequest {
    private long schoolId;
    private long studentId;
}
