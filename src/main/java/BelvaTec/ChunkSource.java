/*
 * Declares two IOException-throwing checks: whether data remains and whether the end has been
 * reached.
 */
package BelvaTec;

import java.io.IOException;

public interface ChunkSource {
    /**
     * 是否有更多数据
     */
    public boolean hasMore() throws IOException;

    public boolean isAtEnd() throws IOException;

}
