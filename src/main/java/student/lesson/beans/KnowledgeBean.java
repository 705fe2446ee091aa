/*
 * A holder that pairs an ImageView with three strings: a name, an about text and a person count.
 * It has a getter and setter for each field and a toString that prints all four.
 */
package student.lesson.beans;

import android.widget.ImageView;

public  class KnowledgeBean {

    /**
     * Holds a view object rather than image data. toString therefore prints that view's own
     * toString, not an image reference.
     */
    private ImageView mImage_picture;
    private String  mText_English_Name;
    private String  mText_English_About;
    /**
     * Kept as text, so a count is stored as given and never parsed or range-checked here.
     */
    private String  mText_English_PersonSum;

    /**
     * Null string fields print as the word null inside the quotes, e.g. mText_English_Name='null'.
     */
    @Override
    public String toString() {
        return "KnowledgeBean{" +
                "mImage_picture=" + mImage_picture +
                ", mText_English_Name='" + mText_English_Name + '\'' +
                ", mText_English_About='" + mText_English_About + '\'' +
                ", mText_English_PersonSum='" + mText_English_PersonSum + '\'' +
                '}';
    }

    public ImageView getmImage_picture() {
        return mImage_picture;
    }

    public void setmImage_picture(ImageView mImage_picture) {
        this.mImage_picture = mImage_picture;
    }

    public String getmText_English_Name() {
        return mText_English_Name;
    }

    public void setmText_English_Name(String mText_English_Name) {
        this.mText_English_Name = mText_English_Name;
    }

    public String getmText_English_About() {
        return mText_English_About;
    }

    public void setmText_English_About(String mText_English_About) {
        this.mText_English_About = mText_English_About;
    }

    public String getmText_English_PersonSum() {
        return mText_English_PersonSum;
    }

    public void setmText_English_PersonSum(String mText_English_PersonSum) {
        this.mText_English_PersonSum = mText_English_PersonSum;
    }
}
