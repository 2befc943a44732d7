/*
 * Keeps final references to a ViewPager2, an object of its widget package, and a RecyclerView, all
 * set once by the constructor. isDragging returns whatever g() on the second reference returns,
 * and the class adds no logic of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 保存 ViewPager2、其内部组件及 RecyclerView 的引用。
 */
public final class ViewPagerRefs {

    public final ViewPager2 viewPager;           // 原始 ViewPager2
    public final androidx.viewpager2.widget.c scrollEventAdapter; // 内部关键组件
    public final RecyclerView recyclerView;

    // 构造函数接收外部传入的组件
    public ViewPagerRefs(ViewPager2 vp, androidx.viewpager2.widget.c scroll, RecyclerView rv) {
        this.viewPager = vp;
        this.scrollEventAdapter = scroll;
        this.recyclerView = rv;
    }

    public boolean isDragging() {
        return scrollEventAdapter.g();
    }
}
