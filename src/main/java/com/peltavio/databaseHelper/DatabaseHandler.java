/*
 * Keeps the app's data in one SQLite file through SQLiteOpenHelper. onCreate builds every table,
 * and onUpgrade drops them all, rebuilds them and raises two static flags for the rest of the app.
 * Most writers insert with replace-on-conflict, so a row with an existing key is overwritten
 * instead of failing. Readers turn cursor rows into model objects for profiles, diaries, the
 * member pickers, queued posts and exams in progress. Each method asks the helper for the database
 * itself, and every reader closes its cursor before returning.
 */
package com.peltavio.databaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.StudentInfo;
import com.peltavio.databaseHelper.models.StudentParentName;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.login.models.core.DiaryDetails;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.profile.model.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store: accounts, the signed-in users, their diaries (groups), the people
 * the diary pickers list, queued offline posts, exam answers in progress and user logs.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * The file the helper opens or creates in the app's database directory.
     */
    private static final String DATABASE_NAME = "peltavio.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which wipes every
     * table.
     */
    private static final int DATABASE_VERSION = 2;

    // Set when an older database is upgraded; MainActivity then rebuilds accounts and clears caches.
    public static boolean isAppUpgradedFromCertainVersion = false;
    /**
     * Set together with isAppUpgradedFromCertainVersion in onUpgrade. Being a static field, it
     * lasts only for the running process and starts false again after a restart.
     */
    public static boolean HAS_DB_UPGRADED = false;

    /**
     * Shared by users and search_users so both tables have the same columns, which lets userValues
     * and toProfile serve either table. user_id is the primary key, so a replace-insert with a
     * known id overwrites that whole row.
     */
    private static final String USER_COLUMNS = "user_id INTEGER PRIMARY KEY, school_id INTEGER, user_type_id INTEGER, user_name TEXT, "
            + "academic_year_id INTEGER, password TEXT, profile_name TEXT, email TEXT, dob TEXT, class_name TEXT, designation TEXT, "
            + "section_name TEXT, parent_name TEXT, parent_id TEXT, student_name TEXT, student_id TEXT, mobile TEXT, address TEXT, "
            + "profile_picture TEXT, roll_number TEXT, privileges TEXT, child_name TEXT, child_class_name TEXT";

    /**
     * The file is not opened here; the first getReadableDatabase or getWritableDatabase call opens
     * it and runs onCreate or onUpgrade when needed.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the primary key, so addAccount with a known id replaces the row.
        // fillUpAccountTableFromUserTable depends on this column order.
        db.execSQL("CREATE TABLE account (login_user_id INTEGER, user_id INTEGER PRIMARY KEY, user_name TEXT, password TEXT, profile_name TEXT, profile_photo TEXT)");
        db.execSQL("CREATE TABLE users (" + USER_COLUMNS + ")");
        db.execSQL("CREATE TABLE search_users (" + USER_COLUMNS + ")");
        // The key is the pair of user and diary, so the same diary can be stored once for each
        // user who has it.
        db.execSQL("CREATE TABLE groups (user_id INTEGER, school_id INTEGER, group_id INTEGER, class_id INTEGER, section_id INTEGER, "
                + "class_section_subject_id INTEGER, group_name TEXT, description TEXT, PRIMARY KEY (user_id, group_id))");
        // This table has no key, so inserting the same pair twice keeps two rows.
        db.execSQL("CREATE TABLE group_members (group_id INTEGER, user_id INTEGER)");
        db.execSQL("CREATE TABLE classes (class_id INTEGER PRIMARY KEY, class_name TEXT)");
        db.execSQL("CREATE TABLE sections (section_id INTEGER PRIMARY KEY, section_name TEXT)");
        db.execSQL("CREATE TABLE class_sections (class_section_id INTEGER PRIMARY KEY, class_id INTEGER, section_id INTEGER, class_section_name TEXT)");
        db.execSQL("CREATE TABLE subjects (subject_id INTEGER PRIMARY KEY, subject_name TEXT)");
        db.execSQL("CREATE TABLE class_section_subject (class_section_subject_id INTEGER PRIMARY KEY, class_section_id INTEGER, subject_id INTEGER)");
        db.execSQL("CREATE TABLE user_class_section_subject (user_id INTEGER, class_section_subject_id INTEGER, subject_id INTEGER)");
        db.execSQL("CREATE TABLE user_class_section (user_id INTEGER, class_section_id INTEGER)");
        db.execSQL("CREATE TABLE periods (period_id INTEGER PRIMARY KEY, period_name TEXT)");
        // Keyed by the parent and student pair, so a student can appear with several parents and
        // re-adding a pair replaces it.
        db.execSQL("CREATE TABLE parent_child_details (parent_id INTEGER, student_id INTEGER, parent_name TEXT, student_name TEXT, "
                + "class_section_id INTEGER, PRIMARY KEY (parent_id, student_id))");
        db.execSQL("CREATE TABLE feeds (unique_id INTEGER PRIMARY KEY, description TEXT, status TEXT, user_id TEXT)");
        db.execSQL("CREATE TABLE exams (exam_id TEXT PRIMARY KEY, time_spent INTEGER)");
        // One answer per question of an exam; storing a question again replaces its earlier
        // answer.
        db.execSQL("CREATE TABLE exam_answers (exam_id TEXT, question_id INTEGER, answer TEXT, PRIMARY KEY (exam_id, question_id))");
        // AUTOINCREMENT gives each log a new id, with no reuse even after rows are deleted.
        db.execSQL("CREATE TABLE user_logs (log_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Must name every table onCreate builds. onCreate uses plain CREATE TABLE, so a table left
        // off this list would still exist and onCreate would then throw.
        for (String table : new String[]{"account", "users", "search_users", "groups", "group_members", "classes", "sections",
                "class_sections", "subjects", "class_section_subject", "user_class_section_subject", "user_class_section",
                "periods", "parent_child_details", "feeds", "exams", "exam_answers", "user_logs"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // All local data is lost at this point; the flags below let other screens react to that,
        // for example by rebuilding accounts.
        onCreate(db);
        isAppUpgradedFromCertainVersion = true;
        HAS_DB_UPGRADED = true;
    }

    // ---- accounts ----

    /** Adds or replaces the account row of this user id (the splash adds the same one on every start). */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put("login_user_id", account.getLoginUserId());
        values.put("user_id", account.getUserId());
        values.put("user_name", account.getUserName());
        values.put("password", account.getPassword());
        values.put("profile_name", account.getProfileName());
        values.put("profile_photo", account.getProfilePhoto());
        getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Account> getAllAccountList() {
        List<Account> accounts = new ArrayList<>();
        // Column positions match the Account constructor's parameters: login id, user id, name,
        // password, profile name, photo.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT login_user_id, user_id, user_name, password, profile_name, profile_photo FROM account", null);
        while (cursor.moveToNext()) {
            accounts.add(new Account(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return accounts;
    }

    public void deleteAccount(String userId) {
        // Deletes by the account's user id; an unknown id deletes nothing.
        getWritableDatabase().delete("account", "user_id = ?", new String[]{userId});
    }

    public void fillUpAccountTableFromUserTable() {
        // Copies by column position, so selecting user_id twice fills both login_user_id and
        // user_id. OR IGNORE keeps any account row that already has that user_id instead of
        // overwriting it.
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO account SELECT user_id, user_id, user_name, password, profile_name, profile_picture FROM users");
    }

    // ---- users ----

    public void addUser(User user) {
        // Replace-on-conflict overwrites the whole row of a known user_id with the new values.
        getWritableDatabase().insertWithOnConflict("users", null, userValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores a user other screens look up by id (e.g. a parent's child). */
    public void addSearchUser(User user) {
        getWritableDatabase().insertWithOnConflict("search_users", null, userValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ContentValues userValues(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.userId);
        values.put("school_id", user.schoolId);
        values.put("user_type_id", user.userTypeId);
        values.put("user_name", user.userName);
        values.put("academic_year_id", user.academicYearId);
        values.put("password", user.password);
        values.put("profile_name", user.profileName);
        values.put("email", user.email);
        values.put("dob", user.dateOfBirth);
        values.put("class_name", user.className);
        values.put("designation", user.designation);
        values.put("section_name", user.sectionName);
        values.put("parent_name", user.parentName);
        values.put("parent_id", user.parentId);
        values.put("student_name", user.studentName);
        values.put("student_id", user.studentId);
        values.put("mobile", user.mobileNumber);
        values.put("address", user.address);
        values.put("profile_picture", user.profilePicture);
        values.put("roll_number", user.rollNumber);
        values.put("privileges", user.privileges);
        values.put("child_name", user.childName);
        values.put("child_class_name", user.childClassName);
        return values;
    }

    /** The user with this id and type, from the signed-in users first, else from the other known users. */
    public Profile getSingleSearchUser(String userId, String userTypeId) {
        // Searches users before search_users and needs both the id and the type to match; it
        // returns null when neither table has the row. The table name comes only from this fixed
        // array.
        for (String table : new String[]{"users", "search_users"}) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE user_id = ? AND user_type_id = ?",
                    new String[]{userId, userTypeId});
            if (cursor.moveToFirst()) {
                Profile profile = toProfile(cursor);
                cursor.close();
                return profile;
            }
            cursor.close();
        }
        return null;
    }

    /** The other users of the school the search sync stored, by name, without the given user (message recipients). */
    public List<Profile> getAllSearchUsers(String exceptUserId) {
        List<Profile> profiles = new ArrayList<>();
        // Sorted by profile name, leaving out the given user.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM search_users WHERE user_id != ? ORDER BY profile_name",
                new String[]{exceptUserId});
        while (cursor.moveToNext()) {
            profiles.add(toProfile(cursor));
        }
        cursor.close();
        return profiles;
    }

    public Profile fetchChildDetails(String childId, String userTypeId) {
        // Uses the same two-table lookup, so a child stored as a signed-in user is found first.
        return getSingleSearchUser(childId, userTypeId);
    }

    private Profile toProfile(Cursor cursor) {
        Profile profile = new Profile();
        // getColumnIndexOrThrow works here because callers select every column; a narrower SELECT
        // would make it throw.
        profile.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("user_id")));
        profile.setUserTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("user_type_id")));
        profile.setName(cursor.getString(cursor.getColumnIndexOrThrow("profile_name")));
        profile.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
        profile.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        profile.setMobileNumber(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
        profile.setEmailAddress(cursor.getString(cursor.getColumnIndexOrThrow("email")));
        profile.setDateOfBirth(cursor.getString(cursor.getColumnIndexOrThrow("dob")));
        profile.setProfilePicture(cursor.getString(cursor.getColumnIndexOrThrow("profile_picture")));
        profile.setDesignation(cursor.getString(cursor.getColumnIndexOrThrow("designation")));
        // Class name and class section name both come from child_class_name, and the student name
        // from child_name, so these fields describe the user's child.
        String className = cursor.getString(cursor.getColumnIndexOrThrow("child_class_name"));
        profile.setClassName(className);
        profile.setClassSectionName(className);
        profile.setRollNumber(cursor.getString(cursor.getColumnIndexOrThrow("roll_number")));
        profile.setStudentName(cursor.getString(cursor.getColumnIndexOrThrow("child_name")));
        profile.setParentName(cursor.getString(cursor.getColumnIndexOrThrow("parent_name")));
        return profile;
    }

    /**
     * Changes only these profile columns and keeps the rest. A user missing from one of the two
     * tables is simply not updated there.
     */
    public void updateUserProfile(Profile profile) {
        ContentValues values = new ContentValues();
        values.put("profile_name", profile.getName());
        values.put("user_name", profile.getUserName());
        values.put("password", profile.getPassword());
        values.put("mobile", profile.getMobileNumber());
        values.put("email", profile.getEmailAddress());
        values.put("dob", profile.getDateOfBirth());
        values.put("profile_picture", profile.getProfilePicture());
        String[] args = new String[]{String.valueOf(profile.getUserId())};
        getWritableDatabase().update("users", values, "user_id = ?", args);
        getWritableDatabase().update("search_users", values, "user_id = ?", args);
    }

    // ---- parents and children ----

    public void addParentChild(long parentId, long studentId, String parentName, String studentName, int classSectionId) {
        // Replace-on-conflict updates the names and class section of a known parent and student
        // pair.
        ContentValues values = new ContentValues();
        values.put("parent_id", parentId);
        values.put("student_id", studentId);
        values.put("parent_name", parentName);
        values.put("student_name", studentName);
        values.put("class_section_id", classSectionId);
        getWritableDatabase().insertWithOnConflict("parent_child_details", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rows of the diary member pickers, filled by profile.LocalDataSync. */
    public void addClassSection(int classSectionId, int classId, int sectionId, String classSectionName) {
        // Replaces the row of a known class section id.
        ContentValues values = new ContentValues();
        values.put("class_section_id", classSectionId);
        values.put("class_id", classId);
        values.put("section_id", sectionId);
        values.put("class_section_name", classSectionName);
        getWritableDatabase().insertWithOnConflict("class_sections", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Upserts the subject name, then deletes this user's existing row for the class section
     * subject before inserting it again. The mapping table has no key, so without the delete,
     * calling twice with the same user and class section subject would leave two rows; with it,
     * one row remains.
     */
    public void addUserClassSectionSubject(int userId, int classSectionSubjectId, int subjectId, String subjectName) {
        ContentValues values = new ContentValues();
        values.put("subject_id", subjectId);
        values.put("subject_name", subjectName);
        getWritableDatabase().insertWithOnConflict("subjects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getWritableDatabase().delete("user_class_section_subject", "user_id = ? AND class_section_subject_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(classSectionSubjectId)});
        values = new ContentValues();
        values.put("user_id", userId);
        values.put("class_section_subject_id", classSectionSubjectId);
        values.put("subject_id", subjectId);
        getWritableDatabase().insert("user_class_section_subject", null, values);
    }

    /** The parent of this student, "" if none is known. */
    public String getParentId(String userId) {
        // When several parents are stored, this returns whichever row SQLite yields first, since
        // the query has no ORDER BY.
        return firstString("SELECT parent_id FROM parent_child_details WHERE student_id = ?", userId, "");
    }

    /** The child of this parent, "0" if none is known. */
    public String getStudentId(String userId) {
        // Returns the first matching student, or "0" when none matches.
        return firstString("SELECT student_id FROM parent_child_details WHERE parent_id = ?", userId, "0");
    }

    /** The child of the signed-in parent. */
    public StudentInfo getStudentInfo() {
        // The parent id is read from the app's shared preferences under "userId". When no row
        // matches, the result has id 0 and an empty name.
        String parentId = com.peltavio.utils.AppUtils.sharedpreferences.getString("userId", "");
        Cursor cursor = getReadableDatabase().rawQuery("SELECT student_id, student_name FROM parent_child_details WHERE parent_id = ?",
                new String[]{parentId});
        StudentInfo info = cursor.moveToFirst() ? new StudentInfo(cursor.getLong(0), cursor.getString(1)) : new StudentInfo(0, "");
        cursor.close();
        return info;
    }

    /**
     * Returns the first column of the first row, or the fallback when the query returns no rows.
     */
    private String firstString(String sql, String arg, String fallback) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg});
        String value = cursor.moveToFirst() ? cursor.getString(0) : fallback;
        cursor.close();
        return value;
    }

    // ---- diaries ----

    /** Stores the diaries of a user; with clearOld the user's earlier diaries are dropped first. */
    public void addGroup(List<Group> groups, boolean clearOld) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deletes by the first group's user id, so with clearOld every group in the list is
            // expected to belong to that user. An empty list keeps the old rows.
            if (clearOld && !groups.isEmpty()) {
                db.delete("groups", "user_id = ?", new String[]{String.valueOf(groups.get(0).getUserId())});
            }
            for (Group group : groups) {
                ContentValues values = new ContentValues();
                values.put("user_id", group.getUserId());
                values.put("school_id", group.getSchoolId());
                values.put("group_id", group.getGroupId());
                values.put("class_id", group.getClassId());
                values.put("section_id", group.getSectionId());
                values.put("class_section_subject_id", group.getClassSectionSubjectId());
                values.put("group_name", group.getGroupName());
                values.put("description", group.getDescription());
                db.insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If any insert throws, this line is not reached and endTransaction rolls back
            // everything, including the delete.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Group> getDiaryLists(int userId) {
        List<Group> groups = new ArrayList<>();
        // Sorted by diary name; column order matches the Group constructor's parameters.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT user_id, school_id, group_id, class_id, section_id, class_section_subject_id, "
                + "group_name, description FROM groups WHERE user_id = ? ORDER BY group_name", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            groups.add(new Group(cursor.getInt(0), cursor.getLong(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
                    cursor.getInt(5), cursor.getString(6), cursor.getString(7)));
        }
        cursor.close();
        return groups;
    }

    /**
     * Maps each stored diary of the user to DiaryDetails, keeping the name order of getDiaryLists.
     */
    public List<DiaryDetails> getDiaryListFromUserId(int userId) {
        List<DiaryDetails> diaries = new ArrayList<>();
        for (Group group : getDiaryLists(userId)) {
            diaries.add(new DiaryDetails(group.getGroupId(), group.getClassId(), group.getSectionId(),
                    group.getClassSectionSubjectId(), group.getGroupName(), group.getDescription()));
        }
        return diaries;
    }

    // ---- diary member pickers ----

    public List<ClassSectionName> getClassSectionNameList(String userId) {
        List<ClassSectionName> list = new ArrayList<>();
        // Lists every stored class section by name, carrying only its id and name.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT class_section_id, class_section_name FROM class_sections ORDER BY class_section_name", null);
        while (cursor.moveToNext()) {
            list.add(new ClassSectionName(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the students of one section by name, each with its parent. A student stored with two
     * parents yields two rows.
     */
    public List<StudentParentName> getStudentParentNameList(int classSectionId) {
        List<StudentParentName> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT student_id, student_name, parent_id, parent_name FROM parent_child_details "
                + "WHERE class_section_id = ? ORDER BY student_name", new String[]{String.valueOf(classSectionId)});
        while (cursor.moveToNext()) {
            list.add(new StudentParentName(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    /**
     * Each Subject starts empty and gets only its id and name here; no teachers are attached.
     */
    public List<Subject> getAllSubject(String userId) {
        List<Subject> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT subject_id, subject_name FROM subjects ORDER BY subject_name", null);
        while (cursor.moveToNext()) {
            Subject subject = new Subject();
            subject.setSubject_id(cursor.getInt(0));
            subject.setSubject_name(cursor.getString(1));
            list.add(subject);
        }
        cursor.close();
        return list;
    }

    public List<TeacherName> getTeacherNameList(int subjectId, int userTypeId) {
        // DISTINCT is needed because a teacher mapped to the subject through several class
        // sections would otherwise appear once per mapping. The join lists only users stored in
        // search_users whose type matches.
        return teachers("SELECT DISTINCT s.user_id, s.profile_name FROM search_users s JOIN user_class_section_subject u ON u.user_id = s.user_id "
                + "WHERE u.subject_id = ? AND s.user_type_id = ?", new String[]{String.valueOf(subjectId), String.valueOf(userTypeId)});
    }

    public List<TeacherName> getUnmappedTeacherList() {
        // Returns users of type 4 who have no row in the subject mapping table.
        return teachers("SELECT user_id, profile_name FROM search_users WHERE user_type_id = 4 "
                + "AND user_id NOT IN (SELECT user_id FROM user_class_section_subject)", null);
    }

    /**
     * Reads each row as a TeacherName from the id in column 0 and the name in column 1.
     */
    private List<TeacherName> teachers(String sql, String[] args) {
        List<TeacherName> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(new TeacherName(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    // ---- offline feeds ----

    public void insertOfflineFeedToDB(String description, long uniqueId, String status, String userId) {
        // Replace-on-conflict means re-queuing a unique id overwrites its text, status and user.
        ContentValues values = new ContentValues();
        values.put("unique_id", uniqueId);
        values.put("description", description);
        values.put("status", status);
        values.put("user_id", userId);
        getWritableDatabase().insertWithOnConflict("feeds", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The queued post texts (Gson JSON) of a user with this status, oldest first, keyed by unique id. */
    public List<String[]> getOfflineFeeds(String userId, String status) {
        List<String[]> feeds = new ArrayList<>();
        // Each entry is a pair of strings: the unique id at index 0 and the stored text at index
        // 1.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT unique_id, description FROM feeds WHERE user_id = ? AND status = ? ORDER BY unique_id",
                new String[]{userId, status});
        while (cursor.moveToNext()) {
            feeds.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        return feeds;
    }

    /**
     * Changes only the status; an unknown id updates nothing.
     */
    public void updateOfflineFeedStatus(long uniqueId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("feeds", values, "unique_id = ?", new String[]{String.valueOf(uniqueId)});
    }

    // ---- exams in progress ----

    public void insertAnswer(String examId, ExamOptionsSelected answer) {
        ContentValues values = new ContentValues();
        values.put("exam_id", examId);
        values.put("question_id", answer.getQuestionId());
        // The answer is stored as Gson JSON. A replace deletes the old row and inserts a new one,
        // so a changed answer gets a new rowid. Example: answer questions 1, 2 and 3, then change
        // 1, and getExamAnswers returns 2, 3, 1.
        values.put("answer", new Gson().toJson(answer));
        getWritableDatabase().insertWithOnConflict("exam_answers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ExamOptionsSelected> getExamAnswers(String examId) {
        List<ExamOptionsSelected> answers = new ArrayList<>();
        // Ordered by rowid, which is insertion order as long as no answer has been replaced.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT answer FROM exam_answers WHERE exam_id = ? ORDER BY rowid", new String[]{examId});
        while (cursor.moveToNext()) {
            // Turns each stored JSON text back into an ExamOptionsSelected.
            answers.add(new Gson().fromJson(cursor.getString(0), ExamOptionsSelected.class));
        }
        cursor.close();
        return answers;
    }

    public void updateExam(ExaminationListingItem exam) {
        ContentValues values = new ContentValues();
        values.put("exam_id", exam.getExamId());
        values.put("time_spent", exam.getTimeSpent());
        // Replace-on-conflict keeps one time-spent row per exam.
        getWritableDatabase().insertWithOnConflict("exams", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public long getTimeSpentInExam(String examId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT time_spent FROM exams WHERE exam_id = ?", new String[]{examId});
        // Returns 0 for an exam with no saved time.
        long timeSpent = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return timeSpent;
    }

    /**
     * Removes both the saved time and the answers, so the exam would start again from nothing.
     */
    public void deleteExam(String examId) {
        getWritableDatabase().delete("exams", "exam_id = ?", new String[]{examId});
        getWritableDatabase().delete("exam_answers", "exam_id = ?", new String[]{examId});
    }

    // ---- housekeeping ----

    public void deleteUserLogTableData() {
        // Empties the table. AUTOINCREMENT keeps its counter, so new log ids continue after the
        // old ones.
        getWritableDatabase().delete("user_logs", null, null);
    }

    /**
     * Deletes every row of each named table and keeps the table itself; a name that is not a table
     * makes SQLite throw.
     */
    public void truncateTables(String... tables) {
        for (String table : tables) {
            getWritableDatabase().delete(table, null, null);
        }
    }
}
