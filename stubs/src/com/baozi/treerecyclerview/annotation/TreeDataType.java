// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a data class to the TreeItem class that shows it (read by ItemHelperFactory).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {
    Class<? extends TreeItem> iClass();

    String bindField() default "";
}
