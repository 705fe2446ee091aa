/*
 * One grammar-book module as an id and a display name, readable only through getters.
 */
package student.lesson.beans;

/**
 * 报位语法书的一个模块
 */
public class BaoWeiSecondBean {
    private int moduleId;
    private String moduleName;

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }
}
