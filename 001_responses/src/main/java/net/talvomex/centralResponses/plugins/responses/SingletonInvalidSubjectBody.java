package net.talvomex.centralResponses.plugins.responses;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the parameter tokens found in an e-mail subject and body that are not known sensor
 * parameters. The parameter tree makes its parameters known when it loads them.
 */
public class SingletonInvalidSubjectBody {

	private static final SingletonInvalidSubjectBody instance = new SingletonInvalidSubjectBody();

	private Set<String> knownParameters = new HashSet<String>();
	private Collection<String> invalidSubjectList = new LinkedHashSet<String>();
	private Collection<String> invalidBodyList = new LinkedHashSet<String>();

	private SingletonInvalidSubjectBody() {
	}

	public static SingletonInvalidSubjectBody getInstance() {
		return instance;
	}

	public void addKnownParameter(String parameter) {
		knownParameters.add(parameter);
	}

	/**
	 * Empties both lists before a subject and body are checked again.
	 */
	public void clear() {
		invalidSubjectList.clear();
		invalidBodyList.clear();
	}

	/**
	 * Keeps the token in the list of the target ("subject" or "body") unless it is a known
	 * parameter. Each token is kept once.
	 */
	public void populateList(String parameter, String target) {
		if (knownParameters.contains(parameter))
			return;
		if ("subject".equals(target))
			invalidSubjectList.add(parameter);
		else if ("body".equals(target))
			invalidBodyList.add(parameter);
	}

	public Collection<String> getInvalidSubjectList() {
		return invalidSubjectList;
	}

	public Collection<String> getInvalidBodyList() {
		return invalidBodyList;
	}
}
