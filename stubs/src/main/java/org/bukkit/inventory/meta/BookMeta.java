// Stand-in for the server API's BookMeta (stubs/, see README): title, author and pages of a written book.
package org.bukkit.inventory.meta;

public interface BookMeta extends ItemMeta {
    String getTitle();

    boolean setTitle(String title);

    void setAuthor(String author);

    void setPages(String... pages);

    void addPage(String... pages);

    BookMeta clone();
}
