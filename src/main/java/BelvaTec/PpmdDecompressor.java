/*
 * Decodes in steps driven by the inherited state. State 0 reads a 16-bit header and allocates the
 * model, and state 1 decodes input to output. State 14, set by finish, restarts the model and
 * decodes once more, and state 7 means done. decodeStep returns true only on the step that reaches
 * state 7.
 */
package BelvaTec;

class PpmdDecompressor extends DecoderBase {

    private long memorySize = 0;
    private PpmdModel model;

    public PpmdDecompressor(long memorySize) {
        super();
        this.memorySize = memorySize;
    }

    @Override
    protected boolean decodeStep() {
        try {
            switch(this.state) {
                case 0:
                    // Header holds the model order in the low 4 bits and the allocation size above it
                    int header = input.readBits(16);
                    if(header == -1) {
                        throw new ProtocolException(130, "Out of input.");
                    } else {
                        // For header 0x35 the low bits give order 6 and the next 8 bits give
                        // allocation 4; a low nibble of 0 gives order 1, which is rejected.
                        int order = (header & 15) + 1;
                        int allocation = (header >> 4 & 255) + 1;
                        if(order < 2 || order > 16) {
                            throw new ProtocolException(101, "Bad model order.");
                        } else if(allocation < 1 || allocation > 256) {
                            throw new ProtocolException(101, "Bad allocation size.");
                        } else {
                            this.model = new PpmdModel(order, allocation);
                            if(!this.model.allocate(memorySize-2)) {
                                throw new ProtocolException(153, "Memory allocation for PPMd failed!");
                            } else {
                                // After setup the same call goes on to the first decode below.
                                this.state = 1;
                                break;
                            }
                        }
                    }
                case 1:
                    break;
                case 7:
                    return false;
                case 14:
                    this.model.restart(0);
                    this.model.decode(this.input, this.output);
                    this.state = 7;
                    return true;
                default:
                    throw new ProtocolException(199, "End of case statement!");
            }
            int result = this.model.decode(this.input, this.output);
            // Only result 1 finishes the stream; 0, 2 and any other code leave the state unchanged
            // and return false.
            switch(result) {
                case 0:
                    return false;
                case 1:
                    this.state = 7;
                    return true;
                case 2:
                    return false;
                default:
                    return false;
            }
        } catch (ProtocolException ex) {
            // Running out of input, including a missing header, returns false with the state
            // unchanged, so the next call repeats that step.
            if(ex.getCode() == 130) {
                return false;
            } else {
                throw ex;
            }
        } catch (Exception ex) {
            throw new ProtocolException(101, "Error decoding compressed data.");
        }
    }

    @Override
    public void finish() {
        this.state = 14;
    }
}
