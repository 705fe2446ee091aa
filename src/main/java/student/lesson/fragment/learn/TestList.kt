/*
 * Removes duplicates from the list [1, 1, 2, 2, 3] in three ways and prints each result.
 */
package student.lesson.fragment.learn

object TestList {

    @JvmStatic
    fun main(vararg args: String) {
        // 原始列表
        val list = mutableListOf<Int>()
        list.add(1)
        list.add(1)
        list.add(2)
        list.add(2)
        list.add(3)

        // 方法1: 传统循环判断
        val list1 = mutableListOf<Int>()
        for (num in list) {
            if (!list1.contains(num)) {
                list1.add(num)
            }
        }
        println(list1)

        // 方法3: 原地去重
        var i = 0
        while (i < list.size) {
            // The element is taken out first so contains checks only the other copies.
            val num = list.removeAt(i)
            if (!list.contains(num)) {
                list.add(i, num)
            } else {
                // With i-- then i++, i stays put so the element that shifted into i is checked
                // next; 1,1,2,2,3 becomes 1,2,3.
                i--
            }
            i++
        }
        println(list)

        // 方法4: 使用Set
        val set = mutableSetOf<Int>()
        // The list is already deduplicated here, so the set adds nothing new.
        for (element in list) {
            set.add(element)
        }
        println(set)

    }


}
