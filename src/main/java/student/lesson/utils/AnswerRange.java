/*
 * Half-open range of a blank; FillBlankView replaces these instances when positions shift.
 */
package student.lesson.utils;

/**
 * 填空在正文中的范围 [start, end)
 */
public class AnswerRange {
    public int start;
    public int end;

    public AnswerRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
