package BelvaTec;

import java.util.List;

/**
 * Hands out the pages of a source one after another.
 */
interface PageProvider
{
    void close() throws Exception;

    Page getCurrentPage() throws DataContextException;

    /** Moves to the next page; false when there is none. */
    boolean nextPage() throws Exception;

    String getPageName() throws Exception;

    List<PageEntry> getAllPages() throws Exception;

    List<PageEntry> getPageList() throws Exception;

    PageEntry getPageInfo() throws Exception;

    /**
     * Reports a failure as a return value rather than by throwing.
     */
    Exception getError();
}
