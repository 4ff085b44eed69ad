/*
 * Defines a table-driven charset whose subclasses load the mapping data in loadTables, which the
 * constructor calls before anything else. After loading, buildDecodeTable fills pageTable from
 * mappingFiles and decodeTable from mappingName. buildEncodeTable passes the same strings to
 * CharsetTables.buildEncodeTables to fill encodeTable and encodeTableExt. Each build checks a
 * volatile flag, then checks it again inside a synchronized block, so it runs at most once per
 * load. newDecoder and newEncoder hand the built tables to MappedCharsetDecoder and
 * MappedCharsetEncoder, which relies on the constructor having run both builds.
 */
package BelvaTec;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public abstract class CustomCharset extends Charset
{
    final int byteLength;
    final String mappingName;
    final String[] mappingFiles;
    final String variant;
    char[][] pageTable;
    char[] decodeTable;
    private volatile boolean decodeReady;
    char[] encodeTable;
    char[] encodeTableExt;
    private volatile boolean encodeReady;
    private byte[] replacementBytes;
    private int chunkSize;
    private int maxChar;
    
    public CustomCharset(final int byteCount, final String mainName, final String mapping, final String[] mappingFiles, final String variantName) {
        super(mainName, null);
        this.replacementBytes = new byte[] { 66, 111 };
        this.chunkSize = 64;
        this.maxChar = 254;
        this.byteLength = byteCount;
        this.mappingName = mapping;
        this.mappingFiles = mappingFiles;
        this.variant = variantName;
        this.initTables();
    }
    
    private void initTables() {
        // Subclasses must assign pageTable and encodeTable here, because the builders synchronize
        // on them and synchronizing on null throws NullPointerException. pageTable also needs at
        // least one slot for each entry of mappingFiles.
        this.loadTables();
        // Clearing both flags after loading makes the two builds below run even if loadTables
        // already triggered them.
        this.encodeReady = (this.decodeReady = false);
        this.buildDecodeTable();
        this.buildEncodeTable();
    }
    
    protected abstract void loadTables();
    
    void buildDecodeTable() {
        if (!this.decodeReady) {
            synchronized (this.pageTable) {
                if (!this.decodeReady) {
                    for (int i = 0; i < this.mappingFiles.length; ++i) {
                        // A null mapping file gets the shared CharsetTables.EMPTY_PAGE, so no page
                        // slot is left null.
                        if (this.mappingFiles[i] == null) {
                            this.pageTable[i] = CharsetTables.EMPTY_PAGE;
                        }
                        else {
                            this.pageTable[i] = this.mappingFiles[i].toCharArray();
                        }
                    }
                    this.decodeTable = this.mappingName.toCharArray();
                    this.decodeReady = true;
                }
            }
        }
    }
    
    void buildEncodeTable() {
        if (!this.encodeReady) {
            synchronized (this.encodeTable) {
                if (!this.encodeReady) {
                    CharsetTables.buildEncodeTables(this.mappingFiles, this.mappingName, null, this.variant, 64, 254, this.encodeTable, this.encodeTableExt);
                    this.encodeReady = true;
                }
            }
        }
    }
    
    @Override
    public boolean contains(final Charset cs) {
        // Reports that no charset, not even this one, is contained in this charset.
        return false;
    }
    
    @Override
    public CharsetDecoder newDecoder() {
        return new MappedCharsetDecoder(this, this.pageTable, this.decodeTable, 64, 254);
    }
    
    @Override
    public CharsetEncoder newEncoder() {
        return new MappedCharsetEncoder(this, this.replacementBytes, this.encodeTable, this.encodeTableExt);
    }
}
