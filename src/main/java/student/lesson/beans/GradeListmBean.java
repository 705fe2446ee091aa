/*
 * Books of one grade, grouped into layers. The nesting goes result, then layerList, then each
 * layer's bookList, then a book's id, name and cover image. Every field has a getter and no
 * setter. Any list may be null when its field is never filled, so callers should check before
 * looping.
 */
package student.lesson.beans;

import java.util.List;

/**
 * 某年级下按层级分组的教辅书
 */
public class GradeListmBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<LayerListBean> layerList;

        public List<LayerListBean> getLayerList() {
            return layerList;
        }

        /**
         * One layer; this class does not hold the layer's own name or id, only its books.
         */
        public static class LayerListBean {
            private List<BookListBean> bookList;

            public List<BookListBean> getBookList() {
                return bookList;
            }

            public static class BookListBean {
                private int bookId;
                private String bookName;
                private String bookImg;

                public int getBookId() {
                    return bookId;
                }

                public String getBookName() {
                    return bookName;
                }

                public String getBookImg() {
                    return bookImg;
                }
            }
        }
    }
}
