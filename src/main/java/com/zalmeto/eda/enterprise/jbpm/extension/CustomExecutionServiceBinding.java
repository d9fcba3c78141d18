/*
 * Registers a wire binding for the custom-execution-service element, whose parse result builds a
 * CustomExecutionServiceImpl. The binding also wires the environment's CommandService into that
 * service.
 */
package com.zalmeto.eda.enterprise.jbpm.extension;

import org.jbpm.pvm.internal.cmd.CommandService;
import org.jbpm.pvm.internal.wire.binding.WireDescriptorBinding;
import org.jbpm.pvm.internal.wire.descriptor.ContextTypeRefDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

public class CustomExecutionServiceBinding extends WireDescriptorBinding {
	
	public CustomExecutionServiceBinding() {
		super("custom-execution-service"); //$NON-NLS-1$
	}

	@Override
	public Object parse(Element element, Parse parse, Parser parser) {
		ObjectDescriptor objectDescriptor = new ObjectDescriptor(CustomExecutionServiceImpl.class);
		// The injected commandService field is what the run, process and processFile methods of
		// the service pass on to the command factory.
		objectDescriptor.addInjection("commandService", new ContextTypeRefDescriptor(CommandService.class)); //$NON-NLS-1$

		return objectDescriptor;
	}
}
