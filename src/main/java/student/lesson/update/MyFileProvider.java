/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package student.lesson.update;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
