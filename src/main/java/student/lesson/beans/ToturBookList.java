/*
 * The user's added tutor books with a top-level response code. Each book carries id, name, cover
 * image and its grade and layer as display text, plus a numeric layerId. Of the response beans
 * here, only this one exposes the code field. All values are read-only through getters.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 用户已添加的教辅书列表
 */
public class ToturBookList {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BookListBean> bookList;

        public List<BookListBean> getBookList() {
            return bookList;
        }

        public static class BookListBean {
            private int bookId;
            private String bookName;
            private String bookImg;
            private String grade;
            /**
             * layer is the display text and layerId the numeric key for the same layer; grouping
             * should use layerId.
             */
            private String layer;
            private int layerId;

            public int getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getBookImg() {
                return bookImg;
            }

            public String getGrade() {
                return grade;
            }

            public String getLayer() {
                return layer;
            }

            public int getLayerId() {
                return layerId;
            }
        }
    }
}
