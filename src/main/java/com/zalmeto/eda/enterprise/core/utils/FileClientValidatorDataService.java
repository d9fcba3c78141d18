/*
 * Loads a client validation rule set by reading the named file into a list of strings through
 * FileUtil, and turns file errors into CoreBusinessException codes.
 */
package com.zalmeto.eda.enterprise.core.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.ValidatorService;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will return the client validation list.
 *
 *
 */
public final class FileClientValidatorDataService implements ValidatorService<List<String>, String> {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(FileClientValidatorDataService.class);

    @Override
    public List<String> getValidationRuleSet(final String filename) throws CoreBusinessException {

        try {
            return FileUtil.getFileContentAsList(filename);

        } catch (final FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException, so this catch must stay above
            // the general IOException one. A missing file maps to code 00005, and any other read
            // failure maps to 00011.
            LOG.error("Client validation file not found.", ex);
            LOG.debug("Client validation file not found.", ex);
            throw new CoreBusinessException("00005", ex);
        } catch (final IOException ex) {
            LOG.error("IO exception while getting validation ruleset.", ex);
            LOG.debug("IO exception while getting validation ruleset.", ex);
            throw new CoreBusinessException("00011", ex);
        }

    }
}
