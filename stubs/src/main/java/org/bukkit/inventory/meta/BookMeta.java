// Stand-in for the server API's BookMeta (stubs/, see README): title, author and pages of a written book.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    String getTitle();

    boolean setTitle(String title);

    String getAuthor();

    void setAuthor(String author);

    List<String> getPages();

    void setPages(String... pages);

    void addPage(String... pages);

    int getPageCount();

    BookMeta clone();
}
