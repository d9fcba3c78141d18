/*
 * Builds a new, uniquely named directory under the JVM temp directory that holds the files a test
 * configuration needs. It copies in the selected EA strategy files and, for each external data
 * source, that source's XML files renamed after the source, plus a text file listing its selected
 * characteristics. createEATmpDir drives the flow: it checks the characteristics, creates the
 * directory, copies the files and records the directory on the TestConfiguration. Sources are read
 * from relative paths under a Test Resources folder, so the working directory decides where they
 * are found.
 */
package com.zalmeto.eda.ea.api.util;

import com.zalmeto.eda.ea.api.exception.TestConfigurationException;
import com.zalmeto.eda.framework.tester.batch.business.interfaces.TestConfiguration;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class EnrichmentTmpDirCreator {
  public static final String EA_TEST_TMP_DIR_KEY = "EA_TEMP_TEST_DIR";
  public static final String CONFIG_DATA_EAS_KEY = "EAS";
  public static final String CONFIG_DATA_EA_FILES_KEY = "EA_FILES";
  private static final String CONFIG_DATA_CHECKED_CHARACTERISTICS = "CHARS";

  private static final String TEST_RESOURCES_DIR_NAME = "Test Resources";
  private static final String TMP_DIR_NAME = "tmp";
  private static final String EA_STRATEGY_DIR_NAME = "EA Strategy";
  private static final String EDS_DIR_NAME = "External Data Sources";
  private static final String NO_EAS_FILES = "No EAS files uploaded";

  /**
   * Returns the directory's absolute path, or the NO_EAS_FILES message when strategies were
   * selected but the directory has no entries; the characteristics check runs first, so an invalid
   * configuration throws before any directory is created.
   */
  public String createEATmpDir(TestConfiguration testConfig) throws IOException, TestConfigurationException {
    List<String> eas = testConfig.getEaStrategies();
    checkForSelectedCharacteristics(testConfig);

    // With no strategies the directory holds only bureau files, and it is recorded on the
    // configuration even if it stays empty.
    if (eas.isEmpty()) {
      File tmpDir = createTmpDir();

      copyBureauFiles(testConfig, tmpDir);
      testConfig.setEaTmpDir(tmpDir);

      return tmpDir.getAbsolutePath();
    }

    if (eas.isEmpty()) {
      throw new TestConfigurationException("There is no selected EA strategy");
    }

    File tmpDir = createTmpDir();

    copyEAStrategyFiles(eas, tmpDir);

    if (!testConfig.getExternalDataSources().isEmpty()) {
      copyBureauFiles(testConfig, tmpDir);
      return getTmpDir(testConfig, tmpDir);
    }

    return getTmpDir(testConfig, tmpDir);
  }

  private String getTmpDir(TestConfiguration testConfig, File tmpDir) {
    // An empty listing returns the message and leaves the configuration's tmp dir unset; a null
    // listing, as when the path is not a directory, falls through and records the directory
    // anyway.
    if (tmpDir.listFiles() != null && tmpDir.listFiles().length < 1) {
      return NO_EAS_FILES;
    }

    testConfig.setEaTmpDir(tmpDir);
    return tmpDir.getAbsolutePath();
  }

  private File createTmpDir() {
    // A random UUID name gives each call its own directory under java.io.tmpdir.
    String dirPath = System.getProperty("java.io.tmpdir") + File.separator + UUID.randomUUID();
    File tmpDir = new File(dirPath);
    tmpDir.mkdir();

    return tmpDir;
  }

  private void copyBureauFiles(TestConfiguration testConfig, File tmpDir) throws IOException, TestConfigurationException {
    checkForSelectedCharacteristics(testConfig);
    for (String externalDataSource : testConfig.getExternalDataSources()) {
      // Each source is read from Test Resources/External Data Sources/<name>; sources with no
      // characteristics are skipped here, though the check above already rejects them.
      File sourceFolder = createFile(externalDataSource, EDS_DIR_NAME);
      Collection<String> characteristics = testConfig.getExternalDataSourceCharacteristics(externalDataSource);
      if (!characteristics.isEmpty()) {
        copyFiles(tmpDir, sourceFolder, new ArrayList<>(characteristics));
      }
    }
  }

  private void checkForSelectedCharacteristics(TestConfiguration testConfig) throws TestConfigurationException {
    List<String> edsWithNoSelectedCharacteristics = new ArrayList<String>();
    for (String externalDataSource : testConfig.getExternalDataSources()) {
      Collection<String> characteristics = testConfig.getExternalDataSourceCharacteristics(externalDataSource);
      if (characteristics.isEmpty()) {
        edsWithNoSelectedCharacteristics.add(externalDataSource);
      }
    }

    if (!edsWithNoSelectedCharacteristics.isEmpty()) {
      // All failing sources are gathered before throwing, so one message names them all, e.g.
      // sources A and B give "There is no selected characteristics name for [A] [B] ".
      StringBuilder sb = new StringBuilder("There is no selected characteristics name for ");
      for (String eds : edsWithNoSelectedCharacteristics) {
        sb.append("[").append(eds).append("] ");
      }
      throw new TestConfigurationException(sb.toString());
    }
  }

  private void copyEAStrategyFiles(List<String> eas, File tmpDir) throws IOException {
    for (String easFile : eas) {
      File sourceFile = createFile(easFile, EA_STRATEGY_DIR_NAME);
      // Each strategy file keeps its own name directly inside the tmp directory.
      File destFile = FileUtilities.createFile(tmpDir.getAbsolutePath() + File.separator + easFile);

      FileUtils.copyFile(sourceFile, destFile);
    }
  }

  private File createFile(String fileName, String directoryName) {
    return FileUtilities.createFile(TEST_RESOURCES_DIR_NAME + File.separator + directoryName + File.separator + fileName);
  }

  private void copyFiles(File tmpDir, File sourceFolder, List<String> characteristics) throws IOException {
    // Returning here also means the loop below runs at least once, so bureauName is non-null when
    // it is used after the loop.
    if (sourceFolder.listFiles() == null || sourceFolder.listFiles().length < 1) {
      return;
    }

    int count = 0;
    String bureauName = null;
    for (File file : sourceFolder.listFiles()) {
      File sourceFile = FileUtilities.createFile(file.getAbsolutePath());

      // Every file's parent is sourceFolder, so bureauName is the source folder's name with a
      // leading separator.
      bureauName = File.separator + sourceFile.getParentFile().getName();
      String fileDestinationPath = createFileDestPath(tmpDir, count, bureauName, sourceFile);
      File destFile = FileUtilities.createFile(fileDestinationPath);

      FileUtils.copyFile(sourceFile, destFile);
      count++;
    }
    // The separator is stripped so the characteristics file is named, e.g., Foo.txt beside the
    // copied XML files.
    createCheckedCharacteristicsFile(tmpDir, bureauName.replace(String.valueOf(File.separatorChar), ""), characteristics);
  }

  private String createFileDestPath(File tmpDir, int count, String bureauName, File sourceFile) {
    String fileDestinationPath;
    // Example: tmp dir /tmp/x, bureau /Foo and count 2 give /tmp/x/Foo.file2.xml, while any name
    // containing -no-match maps to /tmp/x/Foo-no-match.xml; count still advances for such files,
    // so numbered names can skip values.
    if (sourceFile.getName().contains("-no-match")) {
      fileDestinationPath = tmpDir.getAbsolutePath() + bureauName + "-no-match.xml";
    } else {
      fileDestinationPath = tmpDir.getAbsolutePath() + bureauName + ".file" + count + ".xml";
    }

    return fileDestinationPath;
  }

  private void createCheckedCharacteristicsFile(File tmpDir, String bureauName, List<String> characteristics) throws IOException {
    File file = FileUtilities.createFile(tmpDir.getAbsolutePath() + File.separator + bureauName + ".txt");

    StringBuilder sb = new StringBuilder();

    for (String characteristic : characteristics) {
      sb.append(characteristic).append(System.lineSeparator());
    }

    // One characteristic per line, encoded with the platform default charset.
    Files.write(file.toPath(), sb.toString().getBytes());
  }

  public static boolean deleteEATmpDir(File directoryToBeDeleted) {
    // Deletes depth first, because File.delete fails on a non-empty directory; listFiles returns
    // null for plain files, which ends the recursion, and only the outermost delete result is
    // returned.
    File[] allContents = directoryToBeDeleted.listFiles();
    if (allContents != null) {
      for (File file : allContents) {
        deleteEATmpDir(file);
      }
    }
    return directoryToBeDeleted.delete();
  }

}
