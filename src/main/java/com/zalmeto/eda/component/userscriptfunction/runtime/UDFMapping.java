/*
 * Holds the return and input characteristics that link a user-defined function step to the data
 * model. It exposes the return characteristic as the mapping's single important object, and all of
 * the characteristics together as one set.
 */
package com.zalmeto.eda.component.userscriptfunction.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class UDFMapping extends AbstractMapping {
    private static final long serialVersionUID = 6424556551666803276L;
	private final IRuntimeCharacteristic returnCharacteristic;
    private final Collection<IRuntimeCharacteristic> inputCharacteristics;

    public UDFMapping(IRuntimeCharacteristic resultChar, Collection<IRuntimeCharacteristic> inputChars) {
        returnCharacteristic = resultChar;
        inputCharacteristics = inputChars;
    }

    @Override
    protected Object[] getImportant() {
		return new Object[] {returnCharacteristic};
    }

	@Override
	public Set<IRuntimeCharacteristic> getMappingRuntimeCharacteristics() {
        // A null input collection counts as empty, while null entries and a null return are
        // dropped and duplicates collapse; inputs A, null, A with return R give the unmodifiable
        // set {A, R}.
        return Stream.concat(Optional.ofNullable(inputCharacteristics).map(Collection::stream).orElse(Stream.empty()),
                        Stream.of(returnCharacteristic))
                .filter(Objects::nonNull)
                .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
    }

    /**
     * Returns the collection passed to the constructor, not a copy.
     */
    public Collection<IRuntimeCharacteristic> getInputCharacteristics() {
        return inputCharacteristics;
    }
}
