/*
 * Unit tests of AppUtils' string helpers and of the lists it builds from class and student replies
 * parsed with Gson. They pin behaviour that callers rely on, including that get*Ids return names
 * while get*Names return ids.
 */
package app.util;

import com.galletia.staracademics.AppTest;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppUtilsTest extends AppTest {
    private static final String CLASSES = "{\"status\":\"1\",\"classes\":["
            + "{\"class_id\":\"7\",\"name\":\"Grade 1\",\"sections\":[{\"section_id\":\"71\",\"name\":\"A\"},{\"section_id\":\"72\",\"name\":\"B\"}]},"
            + "{\"class_id\":\"8\",\"name\":\"Grade 2\",\"sections\":[{\"section_id\":\"81\",\"name\":\"A\"}]}]}";

    @Test
    public void formatsDatesAndReportsFailuresTheirOwnWay() {
        // formatDate reparses the input from the first pattern into the second and gives null when
        // the input does not fit. formatDateOrEmpty turns that same failure into an empty string.
        assertEquals("15/12/2026", AppUtils.formatDate("2026-12-15", "yyyy-MM-dd", "dd/MM/yyyy"));
        assertNull(AppUtils.formatDate("15 Dec", "yyyy-MM-dd", "dd/MM/yyyy"));
        assertEquals("", AppUtils.formatDateOrEmpty("15 Dec", "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    @Test
    public void timeRangeGivesTheEndForItsOwnPeriodAndTheStartOtherwise() {
        // The second argument is a start and an end time separated by a space. When the start
        // equals the first argument, the end comes back reformatted, so 09:45:00 becomes 09:45 AM.
        // Otherwise the raw start is returned, and null or a single time gives an empty string.
        // The default locale is fixed to US so the AM marker is predictable.
        Locale.setDefault(Locale.US);
        assertEquals("09:45 AM", AppUtils.formatTimeRange("09:00:00", "09:00:00 09:45:00"));
        assertEquals("10:00:00", AppUtils.formatTimeRange("09:00:00", "10:00:00 10:45:00"));
        assertEquals("", AppUtils.formatTimeRange("09:00:00", null));
        assertEquals("", AppUtils.formatTimeRange("09:00:00", "09:00:00"));
    }

    @Test
    public void acceptsJsonObjectsAndArraysOnly() {
        assertTrue(AppUtils.isValidJson("{\"status\":\"1\"}"));
        assertTrue(AppUtils.isValidJson("[1,2]"));
        assertFalse(AppUtils.isValidJson("5"));
        assertFalse(AppUtils.isValidJson("<html>"));
    }

    @Test
    public void textHelpersTreatNullWordAndRegexCharactersLiterally() {
        // The literal word null counts as empty but 0 does not. The dot in a.b matches only a dot,
        // which is why AxB fails.
        assertTrue(AppUtils.isNullOrEmpty("null"));
        assertFalse(AppUtils.isNullOrEmpty("0"));
        assertTrue(AppUtils.containsIgnoreCase("Section A.B", "a.b"));
        assertFalse(AppUtils.containsIgnoreCase("Section AxB", "a.b"));
    }

    @Test
    public void spinnerLabelsAreNamesAndSentValuesAreIds() {
        ClassListResponse classes = new Gson().fromJson(CLASSES, ClassListResponse.class);
        // Callers fill the labels from get*Ids and the ids from get*Names.
        assertEquals(Arrays.asList("Grade 1", "Grade 2"), AppUtils.getScheduleIds(classes.getClasses()));
        assertEquals(Arrays.asList("7", "8"), AppUtils.getScheduleNames(classes.getClasses()));

        ArrayList<ClassListResponse.ClassInfo.Section> sections = AppUtils.filterScheduleItems("7", classes);
        assertEquals(Arrays.asList("A", "B"), AppUtils.getPeriodIds(sections));
        assertEquals(Arrays.asList("71", "72"), AppUtils.getPeriodNames(sections));
        // The filter matches on the class id, so passing the class name finds no sections.
        assertTrue(AppUtils.filterScheduleItems("Grade 1", classes).isEmpty());
    }

    @Test
    public void studentListsPairFullNamesWithIds() {
        StudentListResponse students = new Gson().fromJson("{\"students\":["
                + "{\"student_id\":\"12\",\"f_name\":\"Sara\",\"mname\":\"null\",\"lname\":\"Ali\"},"
                + "{\"student_id\":\"13\"}]}", StudentListResponse.class);
        // A middle name of null is left out of the full name. A student with no name fields gives
        // an empty string rather than being dropped, so both lists stay the same length.
        assertEquals(Arrays.asList("12", "13"), AppUtils.getGuardianNames(students.getStudents()));
        assertEquals(Arrays.asList("Sara Ali", ""), AppUtils.getGuardianFullNames(students.getStudents()));
    }
}
