package com.zalmeto.eda.enterprise.transact.ibdm;

import au.com.bytecode.opencsv.CSVReader;

import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapFactory;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.schema.IDateMappingType;
import com.zalmeto.eda.enterprise.transact.TrsData;
import com.zalmeto.eda.enterprise.transact.ws.Characteristic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map Transact data to/from IBDO.
 *
 */
public final class TransactIbdoHelper {

  private static final Logger LOG = LoggerFactory.getLogger(TransactIbdoHelper.class);

  private final Map<String, String> trsToIbdoMap;
  private final Map<String, String> ibdoToTrsMap;
  /**
   * When null, only the fixed "input" and "output" mappings are accepted.
   */
  private String transactMappingName;

  /**
   * Constructor for TransactIbdoHelper.
   *
   * @param csvFile CSV mapping filename
   * @param trsCol  CSV column index containing Transact key
   * @param ibdoCol CSV column index containing IBDO key
   * @throws IOException
   */
  public TransactIbdoHelper(String csvFile, int trsCol, int ibdoCol) throws IOException {
    this(csvFile, trsCol, ibdoCol, null);
  }

  /**
   * Constructor for TransactIbdoHelper.
   *
   * @param csvFile             - CSV mapping filename
   * @param trsCol              - CSV column index containing Transact key
   * @param ibdoCol             - CSV column index containing IBDO key
   * @param transactMappingName - mapping name
   * @throws IOException
   */
  public TransactIbdoHelper(String csvFile, int trsCol, int ibdoCol, String transactMappingName)
      throws IOException {
    this.transactMappingName = transactMappingName;
    // The CSV path is resolved against FileResolver's base directory, not the working directory.
    File file = new File(FileResolver.getAbsolutePath(), csvFile);
    try (CSVReader reader = new CSVReader(new FileReader(file))) {
      trsToIbdoMap = new HashMap<>();
      ibdoToTrsMap = new HashMap<>();

      String[] line;

      // Every row, including any header row, adds a pair in both directions. If a key repeats, the
      // later row wins. A row shorter than either column index throws
      // ArrayIndexOutOfBoundsException.
      while ((line = reader.readNext()) != null) {
        trsToIbdoMap.put(line[trsCol], line[ibdoCol]);
        ibdoToTrsMap.put(line[ibdoCol], line[trsCol]);
      }

    } catch (FileNotFoundException ex) {
      LOG.error(csvFile + " not found.");
      LOG.debug(csvFile + " not found.", ex);
      throw ex;
    } catch (IOException ex) {
      LOG.error("IO Exception while reading " + csvFile);
      LOG.debug("IO Exception while reading " + csvFile, ex);
      throw ex;
    }
  }

  /**
   * Map Transact data to IBDO. All Transact Characteristics whose mapping is <code>Input</code>
   * or the configured mapping name will be added into the IBDO.
   *
   * @param trsData  - Transact data.
   * @return IBDO
   * @throws IOException
   */
  public IbDataObject mapTransactToIbdo(TrsData trsData) throws IOException {
    LOG.info("Mapping Transact to IBDO.");
    IbDataObject ibdo = IbDataObjectMapFactory.INSTANCE.getDataObject();

    // add input characteristics
    for (Characteristic trsChara : trsData.getInputCharacteristics()) {
      addCharacteristicsIntoIbdo(trsChara, ibdo, trsToIbdoMap);
    }
    // add output characteristics
    for (Characteristic trsChara : trsData.getOutputCharacteristics()) {
      addCharacteristicsIntoIbdo(trsChara, ibdo, trsToIbdoMap);
    }

    return ibdo;
  }

  private void addCharacteristicsIntoIbdo(Characteristic trsChara, IbDataObject ibdo,
      Map<String, String> mappingsMap) {
    // The lookup key is "mapping/name" and must match the Transact column exactly, case included,
    // although the mapping test below ignores case.
    String transactKey = trsChara.getMapping() + "/" + trsChara.getName();
    if ((transactMappingName != null
        && trsChara.getMapping().equalsIgnoreCase(transactMappingName))
        || (trsChara.getMapping().equalsIgnoreCase("input"))) {
      String ibdoKey = mappingsMap.get(transactKey);
      if (ibdoKey == null) {
        // Transact characteristics without an IBDO mapping are left out of the IBDO rather than
        // failing the call.
        LOG.warn("ibdoKey for transactKey {} non existent!", transactKey);
        return;
      }
      Object charaValue = trsChara.getValue();
      String type = trsChara.getType();
      if (type != null && type.toLowerCase().equals("date")) {
        String transactDateFormat = trsChara.getFormat();
        if (transactDateFormat != null && !transactDateFormat.isEmpty()) {
          // need to convert date value into date object
          String javaDateFormat = convertTransactToJavaDateFormat(transactDateFormat);
          SimpleDateFormat sdf = new SimpleDateFormat(javaDateFormat);
          // Strict parsing rejects values such as month 13 instead of rolling them into the next
          // year.
          sdf.setLenient(false);
          try {
            // When a date format is set, the value must be a String.
            charaValue = sdf.parse((String) charaValue);
          } catch (ParseException e) {
            String errorMsg =
                new StringBuilder("Error converting Transact date- ").append("Transact Key:")
                    .append(transactKey).append(" IBDO Key: ").append(ibdoKey).append(" Value: ")
                    .append(charaValue).append(" Transact format: ").append(transactDateFormat)
                    .append(" Java format: ").append(javaDateFormat).toString();
            LOG.error(errorMsg);
            throw new RuntimeException(errorMsg, e);
          }
        }
      }

      ibdo.add(ibdoKey.split("/"), charaValue);
      // This logs the raw Transact value, not the parsed Date.
      LOG.debug("Inserting Transact Characteristics into IBDO- Transact Key:{} IBDO Key:{} "
          + "Value:{}", transactKey, ibdoKey, trsChara.getValue());
    } else {
      LOG.debug("Skipping Transact Characteristics- Transact Key:{} Value:{}", transactKey,
          trsChara.getValue());
    }
  }

  /**
   * Map IBDO to Transact. The Transact output characteristics are updated.
   *
   * @param ibdo    - to be mapped to Transact.
   * @param trsData - Transact
   * @throws Exception
   */
  public void mapIbdoToTransact(IbDataObject ibdo, TrsData trsData) throws Exception {
    LOG.info("Mapping IBDO to Transact.");

    IbDataModel ibdoModel = ibdo.getIbDataModel();
    String trsKey = null;
    Map<String, Characteristic> outputChars = new HashMap<>();

    for (Characteristic trsChara : trsData.getOutputCharacteristics()) {
      // Output characteristics are indexed by name alone. If two share a name, the later one is
      // the one updated.
      outputChars.put(trsChara.getName(), trsChara);
    }
    for (Map.Entry<String, Object> entry : ibdo.getIbDataModelFlattenedMappingValues().entrySet()) {
      String ibdoKey = entry.getKey();
      trsKey = ibdoToTrsMap.get(ibdoKey);
      if (trsKey != null) {
        // Flattened IBDO values are cast to String, so any other value type fails here.
        processValue(trsData, outputChars, trsKey, entry.getKey(), ibdoModel,
            (String) entry.getValue());
      } else {
        // IBDO entries without a Transact mapping are left out of Transact rather than failing the
        // call.
        LOG.warn("trsKey for ibdoKey {} non existent!", ibdoKey);
      }

    }
  }

  /**
   * Convert Transact date format to java date format.
   * <ul>
   * <li> Y and C become y
   * <li> D becomes d
   * <li> DDD is kept as DDD
   * </ul>
   * @param transactDateFormat
   * @return
   */
  private String convertTransactToJavaDateFormat(String transactDateFormat) {
    // Order matters: DDD (day of year) is parked as XXX so that the single D to d step turns only
    // day of month into d. For example, CCYYMMDD becomes yyyyMMdd and YYYYDDD becomes yyyyDDD. A
    // literal XXX in the input format would also come out as DDD.
    String javaDateFormat = transactDateFormat
        .replaceAll("Y", "y")            // Y -> y
        .replaceAll("C", "y")            // C -> y
        .replaceAll("DDD", "XXX")        // DDD -> temp
        .replaceAll("D", "d")            // D -> d
        .replaceAll("XXX", "DDD");

    return javaDateFormat;
  }

  private void processValue(TrsData trsData, Map<String, Characteristic> outputChars,
      String trsKey, String ibdoKey, IbDataModel ibdoModel,
      String tmpValue) {
    String transactValue = tmpValue;
    // Index 0 is the mapping and index 1 the characteristic name. Only keys under "output" or the
    // configured mapping name are written back; all other keys are skipped silently.
    String[] trsKeyArr = trsKey.split("/");
    if ((transactMappingName != null && trsKeyArr[0].equalsIgnoreCase(transactMappingName)) ||
        trsKeyArr[0].equalsIgnoreCase("output")) {
      // The characteristic must already be among the output characteristics; a mapped key with no
      // match aborts the whole mapping.
      Characteristic trsChara = outputChars.get(trsKeyArr[1]);
      if (trsChara == null) {
        String errMsg = new StringBuilder("Transact characteristic not found- Transact Key:")
            .append(trsKey).append(" IBDO Key: ").append(ibdoKey).toString();
        LOG.error(errMsg);
        throw new RuntimeException(errMsg);
      }
      String type = trsChara.getType();
      if (ibdoModel != null && type != null && type.toLowerCase().equals("date")) {
        transactValue = convertDateValue(trsChara, ibdoKey, ibdoModel, trsKey, transactValue);
      }
      trsChara.setValue(transactValue);
      // The value is written both to the characteristic object and to TrsData by name, so both
      // stay in step.
      trsData.setValueByName(trsKeyArr[1], transactValue);

      LOG.debug(
          "Inserting IBDO to Transact Characteristics- Transact Key:{} IBDO Key:{} "
              + "Value:{}",
          trsKey, ibdoKey, transactValue);
    }
  }

  private String convertToTransactDateFormat(String ibdoKey, IbDataModelNode ibdmNode,
      String trsKey, String tmpValue, String transactDateFormat) {
    // The cast holds because convertDateValue calls this only for nodes with a date mapping type.
    IDateMappingType iDateMappingType = (IDateMappingType) ibdmNode.getMappingType();
    String ibdmDateFormat = iDateMappingType.getFormat();
    SimpleDateFormat ibdmSdf = new SimpleDateFormat(ibdmDateFormat);
    ibdmSdf.setLenient(false);
    Date ibdoDate;
    try {
      // The value is parsed strictly with the IBDM node's own format, then reformatted in the
      // Transact format.
      ibdoDate = ibdmSdf.parse(tmpValue);
    } catch (ParseException e) {
      String errorMsg = "Error converting IBDO date- " + "Transact Key:" + trsKey + " IBDO Key:"
          + ibdoKey + " Value:" + tmpValue + " Format:" + ibdmDateFormat;
      LOG.error(errorMsg);
      throw new RuntimeException(errorMsg, e);
    }

    String javaDateFormat = convertTransactToJavaDateFormat(transactDateFormat);
    SimpleDateFormat trsSdf = new SimpleDateFormat(javaDateFormat);
    return trsSdf.format(ibdoDate);
  }

  private String convertDateValue(Characteristic trsChara, String ibdoKey, IbDataModel ibdoModel,
      String trsKey, String tempValue) {
    // chara has been defined as a date
    // if transact chara does not have a date format, leave value as is
    // if ibdm node is not defined as date, leave value as is
    String transactDateFormat = trsChara.getFormat();
    if (transactDateFormat != null && !transactDateFormat.isEmpty()) {
      // need conversion
      // retrieve the IBDM node
      String[] ibdoKeyArr = PathUtils.splitXPath(ibdoKey);
      String[] hierarchy = PathUtils.convertToHierarchy(ibdoKeyArr);
      IbDataModelNode ibdmNode = ibdoModel.getNode(hierarchy);
      // An unknown node is an error, whereas a node that is not a date only gets a warning below
      // and keeps its value.
      if (ibdmNode == null) {
        String errMsg = "IBDM node is undefined- " + "Transact Key:" + trsKey + " IBDO Key:" + ibdoKey
            + " Value:" + tempValue;
        LOG.error(errMsg);
        throw new RuntimeException(errMsg);
      }
      if (ibdmNode.getMappingType() instanceof IDateMappingType) {
        // chara and ibdm node both defined as date
        tempValue = convertToTransactDateFormat(ibdoKey, ibdmNode, trsKey, tempValue,
            transactDateFormat);
      } else {
        LOG.warn(
            "Transact date characteristic is not defined as date in IBDM- Transact Key:{} "
                + "IBDO Key:{} Value: {}",
            trsKey, ibdoKey, tempValue);
      }
    }

    return tempValue;
  }


}
