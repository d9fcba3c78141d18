/*
 * Parses a framed binary request from a MINA buffer into a TrsConnectPlusData object, and
 * serializes a reply header plus payload into a new buffer. readRequest reads the fixed header,
 * then optional account bytes, then a data block whose length comes from the header; that block
 * splits into a workflow, a data request and a trailing multiple-match part. Whenever too few
 * bytes have arrived it rewinds the buffer and returns null so the caller can retry once more data
 * is buffered. Errors found along the way become a return code on the header, copied into the data
 * object, rather than exceptions. writeResponse builds a fresh header from that object, fills its
 * length and count fields from the response text and attached files, and concatenates header, text
 * and files, while the nested header class maps generic exchange parameters and option bits onto
 * these meanings.
 */
package com.zalmeto.eda.enterprise.transact;

import com.zalmeto.eda.enterprise.transact.utils.TrsConnectPlusHelper;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.brametia.comn.scocom.struct.HeadExch32;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.common.ByteBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Contains the full detail of checks and rules to read the header of the request, account information and data request.
 * Contains the full detail of checks and rules to write the header of the response and data response.
 */
public final class TrsConnectPlusService {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TrsConnectPlusService.class);
    
    private static final String START_ERROR_MESSAGE = "[ERROR] ";
    /**
     * Logged on every exit of the request-reading path, including the early null returns from
     * helper methods.
     */
    private static final String END_READ_REQUEST_MESSAGE = "[END] TrsConnectPlusService.readRequest";
    
    /**
     * All members are static, so no instance is ever created.
     */
    private TrsConnectPlusService() {
    }
    
    // Read the TRS Connect Plus request.
    public static TrsConnectPlusData readRequest(ByteBuffer requestBuffer, String reqType, String reqDelimiter, String respType,
                    String respDelimiter) {
        LOGGER.info("[BEGIN] TrsConnectPlusService.readRequest");
        // Null means no error has been recorded yet; every path that reaches setRcCode below has
        // assigned a code first.
        Long rcCode = null;
        LOGGER.debug("[MESSAGE] Request buffer size: " + requestBuffer.remaining() + ".");

        // After the receipt of the first 80 bytes, we continue reading the request, otherwise we return.
        if (!isEnoughSizeAvailable(requestBuffer.remaining(), TrsConnectPlusDefs.HEADER_EXCHANGE_LENGTH)) {
            // We keep unchanged the data in the buffer to allow subsequent reading of the unprocessed data.
            requestBuffer.rewind();
            LOGGER.info(END_READ_REQUEST_MESSAGE);
            return null;
        }

        // Captured before any parsing, because parsing consumes the buffer and the hex dump needs
        // the raw bytes from the start.
        String debugParam = prepareDumpRequestData(requestBuffer);

        TrsConnectPlusData trsConnectPlusData = new TrsConnectPlusData(reqType, reqDelimiter, respType, respDelimiter);
        // A zeroed header is filled by the two readFromBuffer calls; its Option bits later decide
        // account presence, charset and field sizes.
        TrsConPlusHead head = getCleanHeaderRequest();

        LOGGER.debug("[MESSAGE] Request type expected: " + trsConnectPlusData.getTrsRequestType() + ".");
        if (trsConnectPlusData.getTrsRequestDelimiter() != null) {
            LOGGER.debug("[MESSAGE] Request delimiter expected: " + trsConnectPlusData.getTrsRequestDelimiter() + ".");
        }

        // The stream reads straight from the MINA buffer, so every read here advances the buffer
        // position that the rewind calls reset.
        try (DataInputStream inputStream = new DataInputStream(requestBuffer.asInputStream())) {
            head.readFromBuffer(inputStream, 2);

            // An unrecognized header skips all further reading, and the data object is still
            // returned carrying only this error code.
            if (!head.isValidHeader()) {
                rcCode = TrsErrorEnum.SERVER_ERROR_INVALID_HEADER.getCode();
                LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_INVALID_HEADER.getLogMessage() + ".");
            }

            if (rcCode == null) {
                readRestRequestHeader(inputStream, head);

                // The header has already been consumed at this point, but the helper rewinds the
                // buffer, so the next call re-parses the request from the header onwards.
                if (!readRequestAccount(requestBuffer, inputStream, trsConnectPlusData, head)) {
                    return null;
                }

                // The header check result is passed on rather than returned at once, so the data
                // block is still length-checked and the request counts as complete before the
                // error is reported.
                rcCode = verifyRequestHeader(head);
                rcCode = readRequestData(requestBuffer, inputStream, trsConnectPlusData, head, rcCode, debugParam);
                // Null here only signals that the data block is incomplete, never an error.
                if (rcCode == null) {
                    return null;
                }
            }
        } catch (IOException ex) {
            LOGGER.error(START_ERROR_MESSAGE + String.format(TrsErrorEnum.SERVER_ERROR_EXCEPTION.getLogMessage(),
                            "reading the request (" + ex.getMessage() + ")") + ".");
            LOGGER.error(ex.getMessage(), ex);
            rcCode = TrsErrorEnum.SERVER_ERROR_EXCEPTION.getCode();
        }

        // The header carries the final code so setTrsConnectPlusInformation can copy it together
        // with the other header fields.
        head.setRcCode(rcCode);

        setTrsConnectPlusInformation(trsConnectPlusData, head);
        LOGGER.info(END_READ_REQUEST_MESSAGE);
        return trsConnectPlusData;
    }

    // Read the rest of TRS Connect Plus header request after its first 80 bytes.
    private static void readRestRequestHeader(DataInputStream inputStream, TrsConPlusHead head) {
        // Completes the header, which fixes the Option bits used by every later step, such as the
        // charset and the account and workflow sizes.
        head.readFromBuffer(inputStream, 3);

        LOGGER.debug("[MESSAGE] Header data received: " + head.toString() + ".");
        LOGGER.debug(LoggerUtilities.getMessage("[GPS][DEBUG] Header data received (raw): {}.", head.getHeaderToString()));
        LOGGER.debug("[MESSAGE] Unicode data received: " + (head.isNoUnicode() ? "No" : "Yes") + ".");
        LOGGER.debug("[GPS][DEBUG] BigEndianness received: " + (head.isBigEndianness() ? "Yes" : "No") + ".");
        LOGGER.debug("[GPS][DEBUG] Charset Name used: " + head.getCharsetName() + ".");
    }

    // Read the account information of TRS Connect Plus header request peer requested by header information.
    private static boolean readRequestAccount(ByteBuffer requestBuffer, DataInputStream inputStream,
                    TrsConnectPlusData trsConnectPlusData, TrsConPlusHead head) throws IOException {
        if (head.hasAccount()) {
            // UTF-16 requests use a 128-byte block: bytes 0 to 63 hold the user name and bytes 64
            // to 127 the password.
            int accountInfoLength = head.isNoUnicode() ? TrsConnectPlusDefs.ACCOUNT_INFO_LENGTH : 128;

            // We continue reading the request, otherwise we return.
            if (!isEnoughSizeAvailable(requestBuffer.remaining(), accountInfoLength)) {
                // We keep unchanged the data in the buffer to allow the subsequent reading of the unprocessed data.
                requestBuffer.rewind();
                LOGGER.info(END_READ_REQUEST_MESSAGE);
                return false;
            }

            byte[] account = new byte[accountInfoLength];
            inputStream.readFully(account);

            // The user name is the first half of the block, decoded with the header charset and
            // trimmed of padding.
            trsConnectPlusData.setUserName(new String(account, 0, accountInfoLength / 2, head.getCharsetName()).trim());
            LOGGER.debug("[MESSAGE] User Name received: " + trsConnectPlusData.getUserName() + ".");

            // An encrypted password is read as exactly 32 bytes from the start of the second half,
            // using the platform default charset; a plain one is decoded from the whole second
            // half with the header charset.
            trsConnectPlusData.setPassword(head.isPasswordEncrypted() ? new String(account, accountInfoLength / 2, 32).trim()
                            : new String(account, accountInfoLength / 2, accountInfoLength / 2, head.getCharsetName()).trim(),
                            head.isPasswordEncrypted());
            if (head.isPasswordEncrypted()) {
                LOGGER.debug("[MESSAGE] Password encrypted in MD5.");
            }
        }

        return true;
    }

    // Read all other data of TRS Connect Plus header request peer requested by header information.
    private static Long readRequestData(ByteBuffer requestBuffer, DataInputStream inputStream,
                    TrsConnectPlusData trsConnectPlusData, TrsConPlusHead head, long rcCode, String debugParam)
                                    throws IOException {
        // Starts from the header verification result; the code below can only replace a no-error
        // value, or override it for an oversized length.
        Long result = rcCode;

        // The length is later cast to int to size a byte array, so values beyond int range are
        // rejected before any cast.
        if (head.getDataRequestLength() > Integer.MAX_VALUE) {
            LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getLogMessage() + ".");
            return TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getCode();
        }

        // With a zero length nothing is read, so the workflow stays null and the check below
        // reports missing mandatory data.
        if (head.getDataRequestLength() > 0) {
            // We continue reading the request, otherwise we return.
            if (!isEnoughSizeAvailable(requestBuffer.remaining(), (int) head.getDataRequestLength())) {
                // We keep unchanged the data in the buffer to allow the subsequent reading of the unprocessed data.
                requestBuffer.rewind();
                LOGGER.info(END_READ_REQUEST_MESSAGE);
                return null;
            }

            // The dump only happens once the full data block is buffered, so an incomplete request
            // that is retried is dumped just once.
            dumpRequestData(debugParam);

            // After a failed header check the data bytes are left unread, because the returned
            // error ends processing of this request anyway.
            if (result == TrsErrorEnum.NO_ERROR.getCode()) {
                result = readRequestData(inputStream, trsConnectPlusData, head);
            }
        }

        if (result == TrsErrorEnum.NO_ERROR.getCode() && trsConnectPlusData.getWorkFlow() == null) {
            result = TrsErrorEnum.CB_MISS_MANDATORY_DATA.getCode();
            LOGGER.error(START_ERROR_MESSAGE + String.format(TrsErrorEnum.CB_MISS_MANDATORY_DATA.getLogMessage(),
                            "missing workFlow") + ".");
        }

        // A request holding only a workflow gets an empty data request, so callers never see null
        // here on success.
        if (result == TrsErrorEnum.NO_ERROR.getCode() && trsConnectPlusData.getDataRequest() == null) {
            trsConnectPlusData.setDataRequest("");
            LOGGER.debug("[MESSAGE] Data request empty.");
        }

        return result;
    }

    // Read all other data of TRS Connect Plus header request peer requested by header information (ex: WorkFlow field).
    private static long readRequestData(DataInputStream inputStream, TrsConnectPlusData trsConnectPlusData,
                    TrsConPlusHead head) throws IOException {
        // Reads the whole data block, workflow plus data request plus multiple-match tail, in one
        // piece; the sizes were already validated against the buffer by the caller.
        byte[] data = new byte[(int) head.getDataRequestLength()];
        inputStream.readFully(data);

        String workFlow = null;
        int headerDataRequestLength;

        // In UTF-16 the fixed workflow takes 200 bytes, which is 100 characters.
        int workFlowLength = head.isNoUnicode() ? TrsConnectPlusDefs.WORKFLOW_LENGTH : 200;

        // Validated before slicing so the offsets below stay inside the array: the tail fits
        // within the block, and a fixed request holds at least a full workflow.
        long result = checkRequestDataLength(trsConnectPlusData, head, workFlowLength);
        if (result != TrsErrorEnum.NO_ERROR.getCode()) {
            return result;
        }

        if (trsConnectPlusData.getTrsRequestDelimiter() != null) {
            // Only the part before the multiple-match tail is decoded, and the workflow is the
            // field the helper returns for position 1 under the delimiter.
            workFlow = TrsConnectPlusHelper.getFieldValueByPos(new String(data, 0,
                            (int) (head.getDataRequestLength() - head.getMutipleMatchRequestLegnth()), head.getCharsetName()),
                            trsConnectPlusData.getTrsRequestDelimiter(), 1);
        } else {
            // Fixed layout: the first workflowLength bytes, decoded untrimmed so padding counts
            // towards the offset computed below.
            workFlow = new String(data, 0, workFlowLength, head.getCharsetName());
        }

        if (workFlow == null || workFlow.trim().isEmpty()) {
            LOGGER.error(START_ERROR_MESSAGE + String.format(TrsErrorEnum.CB_MISS_MANDATORY_DATA.getLogMessage(),
                            "missing workFlow") + ".");
            return TrsErrorEnum.CB_MISS_MANDATORY_DATA.getCode();
        }

        // If no delimiter is used, the workflow is of fixed length, the position of the remaining data should then be
        // calculated based on the fixed length and not on the data extracted on which the trim was applied.
        headerDataRequestLength =
                        workFlow.length() + (trsConnectPlusData.getTrsRequestDelimiter() != null
                                        ? trsConnectPlusData.getTrsRequestDelimiter().length() : 0);

        // Converts characters to a byte offset, since UTF-16 uses two bytes per character here: 4
        // becomes 8, and 100 becomes 200.
        headerDataRequestLength = head.isNoUnicode() ? headerDataRequestLength : 2 * headerDataRequestLength;

        trsConnectPlusData.setWorkFlow(workFlow.trim());
        LOGGER.debug(LoggerUtilities.getMessage("[MESSAGE] WorkFlow received: {}.", trsConnectPlusData.getWorkFlow()));

        // The data request can be null or empty.
        if (head.getDataRequestLength() - headerDataRequestLength > head.getMutipleMatchRequestLegnth()) {
            trsConnectPlusData.setDataRequest(new String(data, headerDataRequestLength,
                            (int) (head.getDataRequestLength() - headerDataRequestLength - head.getMutipleMatchRequestLegnth()),
                            head.getCharsetName()));
            LOGGER.debug("[MESSAGE] Data request received: " + trsConnectPlusData.getDataRequest() + ".");
        }

        if (head.getMutipleMatchRequestLegnth() > 0) {
            // The tail is the last Param3 bytes of the block, decoded with the platform default
            // charset rather than the header charset.
            trsConnectPlusData.setMultipleMatchRequest(new String(data,
                            (int) (head.getDataRequestLength() - head.getMutipleMatchRequestLegnth()),
                            (int) head.getMutipleMatchRequestLegnth()));
            LOGGER.debug("[MESSAGE] Multiple match request received: " + trsConnectPlusData.getMultipleMatchRequest() + ".");
        }

        return result;
    }

    // Check the request delimiter and the size of the data request (minimum workFlow length for fixed requests).
    private static long checkRequestDataLength(TrsConnectPlusData trsConnectPlusData, TrsConPlusHead head, int workFlowLength) {
        // Request type strings are compared exactly; types other than "DELIMITED" and "FIXED" skip
        // both type-specific checks.
        if (trsConnectPlusData.getTrsRequestType().equals("DELIMITED")
                        && (trsConnectPlusData.getTrsRequestDelimiter() == null
                                        || trsConnectPlusData.getTrsRequestDelimiter().isEmpty())) {
            LOGGER.error(START_ERROR_MESSAGE + "Invalid request delimiter, transaction rejected.");
            return TrsErrorEnum.SERVER_ERROR_INVALID_PARAMETER.getCode();
        }

        // A tail longer than the block would give a negative data length and a negative slice
        // offset in readRequestData.
        if (head.getMutipleMatchRequestLegnth() < 0
                        || head.getMutipleMatchRequestLegnth() > head.getDataRequestLength()) {
            LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getLogMessage() + ".");
            return TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getCode();
        }

        // E.g. in UTF-16 with a 200-byte workflow, a block of 210 bytes with a 20-byte tail leaves
        // 190 bytes and is rejected.
        if (trsConnectPlusData.getTrsRequestType().equals("FIXED")
                        && head.getDataRequestLength() - head.getMutipleMatchRequestLegnth() < workFlowLength) {
            LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getLogMessage() + ".");
            return TrsErrorEnum.SERVER_ERROR_INVALID_DATALENGTH.getCode();
        }

        return TrsErrorEnum.NO_ERROR.getCode();
    }

    // Write the TRS Connect Plus header back.
    public static ByteBuffer writeHeaderBack(TrsConnectPlusData trsConnectPlusData) {
        // Writes a header only, built from the code, option, key and timeouts kept in the data
        // object, with no response body.
        TrsConPlusHead head = getInitializedHeaderResponse(trsConnectPlusData);

        return writeHeaderBack(head);
    }

    // Write the response and its header back.
    public static ByteBuffer writeResponse(TrsConnectPlusData trsConnectPlusData) {
        LOGGER.info("[BEGIN] TrsConnectPlusService.writeResponse");
        byte[] bytesResponseBuffer = null;
        byte[] bytesFileBuffer = null;

        TrsConPlusHead head = getInitializedHeaderResponse(trsConnectPlusData);

        long rcCode = trsConnectPlusData.getErrorCode();

        LOGGER.debug("[MESSAGE] Response type expected: " + trsConnectPlusData.getTrsResponseType() + ".");
        if (trsConnectPlusData.getTrsResponseDelimiter() != null) {
            LOGGER.debug("[MESSAGE] Response delimiter expected: " + trsConnectPlusData.getTrsResponseDelimiter() + ".");
        }

        // A success code with nothing to send is turned into a mapping failure, so the client
        // never gets a success without a body.
        if (rcCode == TrsErrorEnum.NO_ERROR.getCode() && trsConnectPlusData.getDataResponse() == null
                        && trsConnectPlusData.getDataErrorResponse() == null) {
            rcCode = TrsErrorEnum.SERVER_ERROR_STOREPROC_MAPOUTFAILED.getCode();
            LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_STOREPROC_MAPOUTFAILED.getLogMessage() + ".");
        }

        // Must run before the file steps, because it sets Param1 to the text length, and the file
        // steps add the file size to that value.
        bytesResponseBuffer = manageResponse(rcCode, head, trsConnectPlusData);

        // Multiple-match files take precedence; data XRD files are attached only when there are no
        // multiple-match files.
        bytesFileBuffer = attachMultipleMatchXRDFiles(rcCode, head, trsConnectPlusData);

        if (trsConnectPlusData.getNbMultipleMatchXrdFiles() == 0) {
            bytesFileBuffer = attachDataXRDFiles(rcCode, head, trsConnectPlusData);
        }

        // Runs after all lengths are summed, so the comparison uses the full text plus file size.
        setAsFile(rcCode, head, trsConnectPlusData);

        // Overwrites the code copied at initialization, since it may have changed at the check
        // above.
        head.setRcCode(rcCode);

        ByteBuffer byteHeadBuffer = writeHeaderBack(head);

        // The header buffer was flipped when written, so its capacity equals the number of header
        // bytes.
        int bufferLength = byteHeadBuffer.capacity();

        bufferLength += (bytesResponseBuffer != null ? bytesResponseBuffer.length : 0);
        bufferLength += (bytesFileBuffer != null ? bytesFileBuffer.length : 0);

        ByteBuffer buffer = ByteBuffer.allocate(bufferLength, false);

        buffer.put(byteHeadBuffer);
        if (bytesResponseBuffer != null) {
            buffer.put(bytesResponseBuffer);
        }
        if (bytesFileBuffer != null) {
            buffer.put(bytesFileBuffer);
        }

        // Flipped so the buffer is ready to be read from the start by whoever sends it.
        buffer.flip();

        LOGGER.info("[END] TrsConnectPlusService.writeResponse");
        return buffer;
    }

    // Manage the response i.e. value or error, then its
    // Conversion to string to be written in the buffer.
    private static byte[] manageResponse(long rcCode, TrsConPlusHead head, TrsConnectPlusData trsConnectPlusData) {
        byte[] bytesResponseBuffer = null;
        // Any error code sends no body, so the header alone carries the failure.
        if (rcCode == TrsErrorEnum.NO_ERROR.getCode()
                        && (trsConnectPlusData.getDataResponse() != null || trsConnectPlusData.getDataErrorResponse() != null)) {
            String response = getResponse(head, trsConnectPlusData);
            if (!response.isEmpty()) {
                LOGGER.debug("[MESSAGE] Unicode data sent back: " + (head.isNoUnicode() ? "No" : "Yes") + ".");

                try {
                    // Encoded in the charset from the header's Option bits, which writeResponse
                    // copied from the request.
                    bytesResponseBuffer = response.getBytes(head.getCharsetName());
                } catch (UnsupportedEncodingException ex) {
                    LOGGER.error(START_ERROR_MESSAGE
                                    + "Exception occurred when writing the response (" + ex.getMessage() + ").");
                    LOGGER.error(ex.getMessage(), ex);
                    bytesResponseBuffer = null;
                }

                if (bytesResponseBuffer != null) {
                    // Param1 and Param3 both start as the text byte length; Param1 may grow later
                    // when files are attached, while Param3 stays the text length.
                    head.setDataResponseXRDLength(bytesResponseBuffer.length);
                    head.setDataResponseLength(bytesResponseBuffer.length);
                    LOGGER.debug("[MESSAGE] Data or error response sent back: " + response + ".");
                }
            }
        }
        return bytesResponseBuffer;
    }

    // Take the data response or in case of error, the error data response.
    private static String getResponse(TrsConPlusHead head, TrsConnectPlusData trsConnectPlusData) {
        // The error response takes precedence over the data response and also stamps Param2b with
        // 1 and Param2 with the error code in the header.
        if (trsConnectPlusData.getDataErrorResponse() != null) {
            head.setErrorOutputMapID(1);
            head.setErrorOutputMapCode(trsConnectPlusData.getDataErrorCode());
            LOGGER.debug("[MESSAGE] The error response has been used and its return code is <"
                            + trsConnectPlusData.getDataErrorCode() + "> is stored.");
        }

        return trsConnectPlusData.getDataErrorResponse() != null
                        ? trsConnectPlusData.getDataErrorResponse() : trsConnectPlusData.getDataResponse();
    }

    // Attach the mutiple match XRD files in the response buffer
    private static byte[] attachMultipleMatchXRDFiles(long rcCode, TrsConPlusHead head, TrsConnectPlusData trsConnectPlusData) {
        byte[] bytesFileBuffer = null;
        if (rcCode == TrsErrorEnum.NO_ERROR.getCode() && trsConnectPlusData.getNbMultipleMatchXrdFiles() > 0) {
            // Both attach methods take the same compressed payload from the data object; only the
            // counter written to the header differs.
            bytesFileBuffer = trsConnectPlusData.getCompressedXrdFiles();
            if (bytesFileBuffer != null) {
                // Adds to the text length already in Param1, e.g. a 300-byte text and 700 bytes of
                // files give 1000.
                head.setDataResponseXRDLength(head.getDataResponseXRDLength() + bytesFileBuffer.length);
            }

            // Written into Param5, the same slot that the request side reads as the instance
            // identifier.
            head.setNumberOfMultipleMatchXRD(trsConnectPlusData.getNbMultipleMatchXrdFiles());
            LOGGER.debug("[MESSAGE] Multiple match XRD <" + trsConnectPlusData.getNbMultipleMatchXrdFiles() + "> files sent back.");
        }
        return bytesFileBuffer;
    }

    // Attach the data XRD files in the response buffer
    private static byte[] attachDataXRDFiles(long rcCode, TrsConPlusHead head, TrsConnectPlusData trsConnectPlusData) {
        byte[] bytesFileBuffer = null;
        if (rcCode == TrsErrorEnum.NO_ERROR.getCode() && trsConnectPlusData.getNbMultipleMatchXrdFiles() == 0
                        && trsConnectPlusData.getNbDataXrdFiles() > 0) {
            bytesFileBuffer = trsConnectPlusData.getCompressedXrdFiles();
            if (bytesFileBuffer != null) {
                head.setDataResponseXRDLength(head.getDataResponseXRDLength() + bytesFileBuffer.length);
            }
            // Written into Param6, the same slot that the request side reads as the size available
            // for the response.
            head.setNumberOfXRD(trsConnectPlusData.getNbDataXrdFiles());
            LOGGER.debug("[MESSAGE] Data XRD <" + trsConnectPlusData.getNbDataXrdFiles() + "> files sent back.");
        }
        return bytesFileBuffer;
    }

    // Keep the response as a file in the buffer if its response is above the max length allowed to be sent back.
    private static void setAsFile(long rcCode, TrsConPlusHead head, TrsConnectPlusData trsConnectPlusData) {
        // E.g. a total of 1000 bytes against 512 bytes available sets the data-as-file bit; an
        // empty response never does.
        if (rcCode == TrsErrorEnum.NO_ERROR.getCode() && head.getDataResponseXRDLength() > 0
                        && head.getDataResponseXRDLength() > trsConnectPlusData.getDataResponseSizeAvailable()) {
            head.setDataAsFile();
            LOGGER.debug("[MESSAGE] Manage data as file.");
        }
    }

    // Start with an empty TRS Connect Plus request header with default values.
    private static TrsConPlusHead getCleanHeaderRequest() {
        TrsConPlusHead head = new TrsConPlusHead();
        head.clean();
        return head;
    }

    // Verify the different fields of the TRS Connect Plus request header.
    private static long verifyRequestHeader(TrsConPlusHead head) {
        // Checks run in a fixed order and the first failure wins, so a request with several
        // problems reports only the first one found.
        if (!head.isStoreProcConPLusTransaction()) {
            LOGGER.error(START_ERROR_MESSAGE
                            + String.format(TrsErrorEnum.SERVER_ERROR_INVALID_TRANSACTION_CODE.getLogMessage(), head.getToDo()) + ".");
            return TrsErrorEnum.SERVER_ERROR_INVALID_TRANSACTION_CODE.getCode();
        }

        if (!head.isValidVersion()) {
            LOGGER.error(START_ERROR_MESSAGE
                            + String.format(TrsErrorEnum.SERVER_ERROR_MISMATCH_VERSION.getLogMessage(), head.getVersion()) + ".");
            return TrsErrorEnum.SERVER_ERROR_MISMATCH_VERSION.getCode();
        }

        if (!head.isExternalCall()) {
            LOGGER.error(START_ERROR_MESSAGE + "Only external call supported for this transaction.");
            return TrsErrorEnum.SERVER_ERROR_INVALID_PARAMETER.getCode();
        }

        if (head.isAsynchronousCall()) {
            LOGGER.error(START_ERROR_MESSAGE + TrsErrorEnum.SERVER_ERROR_TRANSACTION_CANTBEASYNC.getLogMessage() + ".");
            return TrsErrorEnum.SERVER_ERROR_TRANSACTION_CANTBEASYNC.getCode();
        }

        if (head.isDataAsFile()) {
            LOGGER.error(START_ERROR_MESSAGE + "Data request as file not supported for this transaction.");
            return TrsErrorEnum.SERVER_ERROR_INVALID_PARAMETER.getCode();
        }

        if (head.isDataCompressed()) {
            LOGGER.error(START_ERROR_MESSAGE + "Compressed data request not supported for this transaction.");
            return TrsErrorEnum.SERVER_ERROR_INVALID_PARAMETER.getCode();
        }

        return TrsErrorEnum.NO_ERROR.getCode();
    }

    // Set the information of TRS Connect Plus service using the TRS Connect header information.
    private static void setTrsConnectPlusInformation(TrsConnectPlusData trsConnectPlusData, TrsConPlusHead head) {
        // Copies only the fields the rest of the flow needs; getInitializedHeaderResponse later
        // writes several of them back into the response header.
        trsConnectPlusData.setErrorCode(head.getRcCode());
        trsConnectPlusData.setOption(head.getOption());
        trsConnectPlusData.setApplicationKey(head.getApplicationKey());
        trsConnectPlusData.setCBConnectPlusInstanceID(head.getCBInstanceID());
        trsConnectPlusData.setCBConnectPlusConnTimeout(head.getConnectionTimeout());
        trsConnectPlusData.setCBConnectPlusCommTimeout(head.getCommunicationTimeout());
        trsConnectPlusData.setDataResponseSizeAvailable(head.getDataResponseSizeAvailable());
        trsConnectPlusData.setCharsetName(head.getCharsetName());
    }

    // Return an initialized header response with default value
    private static TrsConPlusHead getInitializedHeaderResponse(TrsConnectPlusData trsConnectPlusData) {
        TrsConPlusHead head = new TrsConPlusHead();

        head.initialize();
        head.setRcCode(trsConnectPlusData.getErrorCode());
        head.setOption(trsConnectPlusData.getOption());
        head.setApplicationKey(trsConnectPlusData.getApplicationKey());
        head.setConnectionTimeout(trsConnectPlusData.getCBConnectPlusConnTimeout());
        head.setCommunicationTimeout(trsConnectPlusData.getCBConnectPlusCommTimeout());

        return head;
    }

    /**
     * Serializes the header through the inherited writer into a byte array, then copies those
     * bytes into a heap MINA buffer sized to fit exactly.
     */
    private static ByteBuffer writeHeaderBack(TrsConPlusHead head) {
        LOGGER.info("[BEGIN] TrsConnectPlusService.writeHeaderBack");

        ByteArrayOutputStream arrayOutputHeadStream = new ByteArrayOutputStream();
        DataOutputStream outputHeadStream = new DataOutputStream(arrayOutputHeadStream);
        head.writeFromBuffer(outputHeadStream, 0);

        LOGGER.debug("[MESSAGE] Header data sent back: " + head.toString() + ".");
        ByteBuffer buffer = ByteBuffer.allocate(arrayOutputHeadStream.toByteArray().length, false);
        buffer.put(arrayOutputHeadStream.toByteArray());
        // Flipped so readers see position 0 and a limit at the header length.
        buffer.flip();

        try {
            // Closing happens after the bytes are copied, so a close failure is only logged and
            // the buffer is still returned.
            outputHeadStream.close();
        } catch (IOException ex) {
            LOGGER.error(START_ERROR_MESSAGE + "Exception occurred when writing the header in back (" + ex.getMessage() + ").");
            LOGGER.error(ex.getMessage(), ex);
        }

        LOGGER.info("[END] TrsConnectPlusService.writeHeaderBack");
        return buffer;
    }

    /**
     * Compares bytes still unread in the buffer with the bytes the next section needs; equal
     * counts are enough.
     */
    private static boolean isEnoughSizeAvailable(int remainingSize, int readSize) {
        boolean available = remainingSize >= readSize;
        if (!available) {
            LOGGER.debug("[MESSAGE] Not enough data available, wait until the request is complete.");
        }
        return available;
    }

    /**
     * Produces uppercase hex, two characters per byte, only when debug logging is on; otherwise it
     * returns an empty string, which dumpRequestData skips.
     */
    private static String prepareDumpRequestData(ByteBuffer requestBuffer) {
        String debugParam = "";
        if (LOGGER.isDebugEnabled()) {
            byte[] arr = new byte[requestBuffer.remaining()];
            requestBuffer.get(arr);
            debugParam = Hex.encodeHexString(arr).toUpperCase();
            // Reading for the dump moved the position, so it is reset to 0 before parsing begins.
            requestBuffer.rewind();
        }
        return debugParam;
    }

    private static void dumpRequestData(String debugParam) {
        if (LOGGER.isDebugEnabled() && !debugParam.isEmpty()) {
            // 128 hex characters per log line, which is 64 request bytes; e.g. 300 characters log
            // as 128, 128 and 44.
            int length = 128;
            try (ByteArrayInputStream bis = new ByteArrayInputStream(debugParam.getBytes())) {
                byte[] buffer = new byte[length];
                while (bis.read(buffer) > 0) {
                    LOGGER.debug("[GPS][DEBUG] Request data dump: " + getDumpRequestData(buffer));
                    // Clearing the chunk keeps stale characters out of the shorter last chunk,
                    // since getDumpRequestData skips zero bytes.
                    Arrays.fill(buffer, (byte) 0);
                }
            } catch (IOException ex) {
                LOGGER.debug("[GPS][DEBUG] Request data not found (" + ex.getMessage() + ").", ex);
            }
        }
    }

    /**
     * Rebuilds the chunk as text and puts a space after every two hex characters, so "0A1B2C"
     * becomes "0A 1B 2C".
     */
    private static String getDumpRequestData(byte[] buffer) {
        String result = "";
        for (byte b : buffer) {
            if (b == 0) {
                continue;
            }
            result += Character.toString((char) b);
        }
        Arrays.fill(buffer, (byte) 0);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.length(); i++) {
            if (i > 0 && i % 2 == 0) {
                sb.append(" ");
            }
            sb.append(result.charAt(i));
        }

        return sb.toString();
    }

    /**
     * Gives the inherited generic parameters their meaning, and some slots mean different things
     * in each direction: Param1 is the request data length inbound and the total response length
     * outbound; Param5 is the instance identifier inbound and the multiple-match count outbound;
     * Param6 is the available response size inbound and the XRD count outbound.
     */
    private static class TrsConPlusHead extends HeadExch32 {
        private static final long serialVersionUID = 1L;

        /**
         * These three values both stamp outgoing headers in initialize and validate incoming ones,
         * so a header built by initialize passes all three checks.
         */
        private static final String XACT_HEADER = "9999";
        private static final long STORE_PROCEDURE_CONNECT_PLUS_TRANSACTION = 0x30004;
        private static final long HEADER_VERSION = -1;

        public void clean() {
            this.zeros();
        }

        public void initialize() {
            this.clean();
            Recognition = XACT_HEADER;
            this.setToDo(STORE_PROCEDURE_CONNECT_PLUS_TRANSACTION);
            this.setVersion(HEADER_VERSION);
        }

        public String getRecognition() {
            return Recognition;
        }

        public void setDataAsFile() {
            // Sets only one of the two bits that isDataAsFile tests.
            Option |= 0x100L;
        }

        public long getDataRequestLength() {
            return this.getParam1();
        }

        public long getDataResponseXRDLength() {
            return this.getParam1();
        }

        public void setDataResponseXRDLength(long number) {
            this.setParam1(number);
        }

        public void setErrorOutputMapCode(long code) {
            this.setParam2(code);
        }

        public void setErrorOutputMapID(long number) {
            this.setParam2b(number);
        }

        public long getMutipleMatchRequestLegnth() {
            return this.getParam3();
        }

        public void setDataResponseLength(long number) {
            this.setParam3(number);
        }

        public long getApplicationKey() {
            return this.getParam4();
        }

        public void setApplicationKey(long number) {
            this.setParam4(number);
        }

        public long getCBInstanceID() {
            return this.getParam5();
        }

        public void setNumberOfMultipleMatchXRD(long number) {
            this.setParam5(number);
        }

        public long getConnectionTimeout() {
            return this.getParam5b();
        }

        public void setConnectionTimeout(long number) {
            this.setParam5b(number);
        }

        public long getDataResponseSizeAvailable() {
            return this.getParam6();
        }

        public void setNumberOfXRD(long number) {
            this.setParam6(number);
        }

        public long getCommunicationTimeout() {
            return this.getParam6b();
        }

        public void setCommunicationTimeout(long number) {
            this.setParam6b(number);
        }

        public boolean isValidHeader() {
            String recognition = this.getRecognition();
            // A null recognition, which a freshly zeroed header might hold, counts as invalid
            // instead of throwing.
            return recognition != null ? recognition.equals(XACT_HEADER) : false;
        }

        public boolean isStoreProcConPLusTransaction() {
            long transaction = this.getToDo();
            return transaction == STORE_PROCEDURE_CONNECT_PLUS_TRANSACTION;
        }

        public boolean isValidVersion() {
            long version = this.getVersion();
            return version == HEADER_VERSION;
        }

        public boolean isDataCompressed() {
            return (Option & 0x1L) != 0;
        }

        public boolean hasAccount() {
            return (Option & 0x8L) != 0;
        }

        public boolean isPasswordEncrypted() {
            return (Option & 0x10L) != 0;
        }

        public boolean isAsynchronousCall() {
            // Either of the two bits marks the call as asynchronous, and verifyRequestHeader
            // rejects both.
            return (Option & 0x20L) != 0 || (Option & 0x40L) != 0;
        }

        public boolean isDataAsFile() {
            return (Option & 0x100L) != 0 || (Option & 0x200L) != 0;
        }

        public boolean isExternalCall() {
            return (Option & 0x400L) != 0;
        }

        public boolean isNoUnicode() {
            return (Option & 0x1000L) != 0;
        }

        public boolean isBigEndianness() {
            return (Option & 0x4000L) != 0;
        }

        public String getCharsetName() {
            // Bit 0x1000 selects ISO-8859-1; otherwise bit 0x4000 chooses UTF-16 big-endian over
            // little-endian, and this same choice doubles the account and workflow sizes.
            return isNoUnicode() ? "ISO-8859-1" : (isBigEndianness() ? "UTF-16BE" : "UTF-16LE");
        }

        public String getHeaderToString() {
            return "Recognition (constant " + XACT_HEADER + ") <" + getRecognition()
                            + ">, ToDo (stored procedure constant " + STORE_PROCEDURE_CONNECT_PLUS_TRANSACTION + ") <"
                            + getToDo() + ">, Version <" + getVersion() + ">, RcCode <" + getRcCode() + ">, Option <"
                            + getOption() + ">, RcWarning <" + getRCWarning() + ">, Param1 (request data length) <"
                            + getParam1() + ">, Param2 (store procedure identifier) <" + getParam2()
                            + ">, Param3 (multipe match request length) <" + getParam3() + ">, Param4 (application key) <"
                            + getParam4() + ">, Param5 (credit bureau instance identifier) <" + getParam5()
                            + ">, Param5b (connection timeout) <" + getParam5b() + ">, Param6 (size available to read data response) <"
                            + getParam6() + ">, Param6b (communication timeout) <" + getParam6b() + ">";
        }
    }
}
