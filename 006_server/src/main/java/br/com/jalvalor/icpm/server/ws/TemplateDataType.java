package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * <p>
 * Java class for <code>TemplateDataType</code>, the base type of the template
 * data values.
 */


@XmlSeeAlso({DateType.class, DoubleType.class, IntegerType.class, StringType.class})
public abstract class TemplateDataType {

	@Override
	public abstract String toString();
}
