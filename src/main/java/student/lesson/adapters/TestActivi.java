/*
 * Declares an empty public class with no fields or methods.
 */
package student.lesson.adapters;

public class TestActivi{
}
