/*
 * Holds the localized user-interface strings for the ORM tools as public static String fields that
 * are filled in from a properties bundle rather than assigned in code. The static initializer at
 * the end hands this class to the Eclipse NLS utility. NLS matches each field name to a key in the
 * bundle named orm_ui and stores that key's text in the field. Reading any static field first
 * triggers class initialization, so callers can read the fields directly and see the loaded values
 * without any setup call.
 */
package oracle.eclipse.tools.orm.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * The shown code never creates an instance; the class only holds fields that NLS fills by
 * reflection. Every field must stay public, static, non-final and of type String, because NLS only
 * writes fields it can assign, and a final field would keep whatever value the compiler gave it.
 */
public class OrmUiMessages {
	/**
	 * Each field name is the exact lookup key in the bundle, case included. For example, a bundle
	 * line cardinality=Cardinality makes this field hold Cardinality. If a field is renamed
	 * without renaming its key in the properties file, the field gets NLS's missing-message
	 * placeholder text instead of the real label.
	 */
	public static String cardinality;
	public static String property;
	public static String cascade;
	public static String databaseSettings;
	public static String connection;
	public static String schema;
	public static String schemaInfo;
	public static String addConnectionLink;
	public static String reconnectLink;
	public static String connectLink;
	public static String connectingMessage;
	public static String manyToOne;
	public static String manyToMany;
	public static String oneToMany;
	public static String oneToOne;
	public static String manyToOneDesc;
	public static String oneToOneDesc;
	public static String manyToManyDesc;
	/**
	 * These are shared global fields, so any code that assigns one at runtime changes that text
	 * everywhere it is read afterwards. Callers should only read them.
	 */
	public static String add;
	public static String remove;
	public static String browse;
	public static String showInSchemaViewer;
	public static String showInEntityEditor;
	/**
	 * From here on, the keys carry prefixes joined by underscores, and the underscores are part of
	 * the key. The bundle must contain GenerateEntitiesWizard_generateEntities literally, not in a
	 * dotted or nested form. The prefix only groups related keys; NLS gives it no meaning.
	 */
	public static String GenerateEntitiesWizard_generateEntities;
	public static String GenerateEntitiesWizard_selectJPAProject;
	public static String GenerateEntitiesWizard_selectJPAProject_msg;
	public static String GenerateEntitiesWizard_selectJPAProject_label;
	public static String GenerateEntitiesWizard_tableSelectPage_selectTable;
	public static String GenerateEntitiesWizard_tableSelectPage_chooseEntityTable;
	public static String GenerateEntitiesWizard_tableSelectPage_synchronizeClasses;
	public static String GenerateEntitiesWizard_tableSelectPage_copyJdbcDrive;
	public static String GenerateEntitiesWizard_tableSelectPage_tables;
	public static String GenerateEntitiesWizard_tableSelectPage_tableColumn;
	public static String GenerateEntitiesWizard_assocPage_title;
	public static String GenerateEntitiesWizard_assocPage_desc;
	public static String GenerateEntitiesWizard_assocPage_label;
	public static String GenerateEntitiesWizard_assocPage_newAssoc;
	public static String GenerateEntitiesWizard_assocPage_delAssoc;
	public static String GenerateEntitiesWizard_assocEditor_genAssoc;
	public static String GenerateEntitiesWizard_assocEditor_tableJoin;
	public static String GenerateEntitiesWizard_newAssoc_title;
	public static String GenerateEntitiesWizard_newAssoc_exists;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_title;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_desc;
	public static String GenerateEntitiesWizard_tablesSelPage_newConn;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_assocKind;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_assocTables;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_table1;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_table2;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_intermediateTable;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_simpleAssoc;
	public static String GenerateEntitiesWizard_newAssoc_tablesPage_m2mAssoc;
	public static String GenerateEntitiesWizard_newAssoc_colsPage_title;
	public static String GenerateEntitiesWizard_newAssoc_colsPage_desc;
	public static String GenerateEntitiesWizard_newAssoc_colsPage_label;
	public static String GenerateEntitiesWizard_newAssoc_cardinalityPage_title;
	public static String GenerateEntitiesWizard_newAssoc_cardinalityPage_desc;
	/**
	 * The order of the fields does not affect loading, because NLS matches by name alone. Fields
	 * can be moved or regrouped freely as long as their names stay the same.
	 */
	public static String GenerateEntitiesWizard_defaultTablePage_title;
	public static String GenerateEntitiesWizard_defaultTablePage_desc;
	public static String GenerateEntitiesWizard_defaultTablePage_tableMapping;
	public static String GenerateEntitiesWizard_defaultTablePage_domainJavaClass;
	public static String GenerateEntitiesWizard_defaultTablePage_access;
	public static String GenerateEntitiesWizard_defaultTablePage_fetch;
	public static String GenerateEntitiesWizard_defaultTablePage_collType;
	public static String GenerateEntitiesWizard_defaultTablePage_keyGen;
	public static String GenerateEntitiesWizard_defaultTablePage_sequence;
	public static String GenerateEntitiesWizard_defaultTablePage_sequenceNote;
	public static String GenerateEntitiesWizard_defaultTablePage_package;
	public static String GenerateEntitiesWizard_defaultTablePage_baseClass;
	public static String GenerateEntitiesWizard_defaultTablePage_interfaces;
	public static String GenerateEntitiesWizard_defaultTablePage_chooseInterfaces;
	public static String GenerateEntitiesWizard_assocEditor_entityRef;
	public static String GenerateEntitiesWizard_assocEditor_setRef;
	public static String GenerateEntitiesWizard_assocEditor_joinedWhen;
	public static String GenerateEntitiesWizard_tablesAndColumnsPage_title;
	public static String GenerateEntitiesWizard_tablesAndColumnsPage_desc;
	public static String GenerateEntitiesWizard_tablesAndColumnsPage_labelTableAndColumns;
	public static String GenerateEntitiesWizard_tablesAndColumnsPage_tableMapping;
	public static String GenerateEntitiesWizard_tablesAndColumnsPage_columnMapping;
	public static String GenerateEntitiesWizard_tablePanel_className;
	public static String GenerateEntitiesWizard_tablePanel_implementEq;
	public static String GenerateEntitiesWizard_colPanel_genProp;
	public static String GenerateEntitiesWizard_colPanel_colMapping;
	public static String GenerateEntitiesWizard_colPanel_propName;
	public static String GenerateEntitiesWizard_colPanel_propType;
	public static String GenerateEntitiesWizard_colPanel_mapKind;
	public static String GenerateEntitiesWizard_colPanel_colUpdateable;
	public static String GenerateEntitiesWizard_colPanel_colInsertable;
	public static String GenerateEntitiesWizard_colPanel_beanProp;
	public static String GenerateEntitiesWizard_colPanel_getterScope;
	public static String GenerateEntitiesWizard_colPanel_setterScope;
	public static String GenerateEntitiesWizard_colPanel_useInToString;
	public static String GenerateEntitiesWizard_colPanel_useInEquals;
	public static String GenerateEntitiesWizard_fileWillBeOverwritten;
	public static String GenerateEntitiesWizard_doNotShowWarning;
	public static String GenerateEntitiesWizard_inconsistentConn;
	/**
	 * This group follows the same one-field-per-key rule. Java rejects duplicate field names, so
	 * two fields can never compete for one key. The bundle may still hold keys that have no field
	 * here, and NLS leaves those unused.
	 */
	public static String AnnotateJavaClassWizard_title;
	public static String AnnotateJavaClassWizard_browseBtnText;
	public static String AnnotateJavaClassWizard_classSelectorPage_title;
	public static String AnnotateJavaClassWizard_classSelectorPage_desc;
	public static String AnnotateJavaClassWizard_classSelectorPage_entityExistWarning;
	public static String AnnotateJavaClassWizard_classSelectorPage_javaClass;
	public static String AnnotateJavaClassWizard_classSelectorPage_chooseType;
	public static String AnnotateJavaClassWizard_classSelectorPage_entityAccessLabel;
	public static String AnnotateJavaClassWizard_classSelectorPage_entityAccessProperty;
	public static String AnnotateJavaClassWizard_classSelectorPage_entityAccessField;
	public static String AnnotateJavaClassWizard_classMappingPage_title;
	public static String AnnotateJavaClassWizard_classMappingPage_desc;
	public static String AnnotateJavaClassWizard_classMappingPage_dbTableLabel;
	public static String AnnotateJavaClassWizard_classMappingPage_primKeyPropLabel;
	public static String AnnotateJavaClassWizard_classMappingPage_selectTableDlgDesc;
	public static String AnnotateJavaClassWizard_classMappingPage_selectTableDlgTitle;
	/**
	 * A long key such as AnnotateJavaClassWizard_propsMappingPage_columnTypeNA is matched as one
	 * whole string. The bundle has no hierarchy between the page part and the item part, so every
	 * item needs its own full key.
	 */
	public static String AnnotateJavaClassWizard_propsMappingPage_title;
	public static String AnnotateJavaClassWizard_propsMappingPage_desc;
	public static String AnnotateJavaClassWizard_propsMappingPage_label;
	public static String AnnotateJavaClassWizard_propsMappingPage_propertyName;
	public static String AnnotateJavaClassWizard_propsMappingPage_propertyType;
	public static String AnnotateJavaClassWizard_propsMappingPage_databaseColumn;
	public static String AnnotateJavaClassWizard_propsMappingPage_columnType;
	public static String AnnotateJavaClassWizard_propsMappingPage_columnTypeNA;
	public static String AnnotateJavaClassWizard_propsMappingPage_edit;
	public static String AnnotateJavaClassWizard_propsMappingPage_remove;
	public static String AnnotateJavaClassWizard_propsMappingPage_unspecified;
	public static String AnnotateJavaClassWizard_propsMappingPage_mappedBy;
	public static String AnnotateJavaClassWizard_propsMappingPage_joinTable;
	public static String AnnotateJavaClassWizard_propsMappingPage_joinAnd;
	public static String AnnotateJavaClassWizard_propsMappingPage_propertyNameLabel;
	public static String AnnotateJavaClassWizard_propsMappingPage_propertyTypeLabel;
	public static String AnnotateJavaClassWizard_propsMappingPage_idAnnotationDlgTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_idAnnotationGroupDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_generationStrategy;
	public static String AnnotateJavaClassWizard_propsMappingPage_colAnnotationGroupDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_columnName;
	public static String AnnotateJavaClassWizard_propsMappingPage_refColumnName;
	public static String AnnotateJavaClassWizard_propsMappingPage_unique;
	public static String AnnotateJavaClassWizard_propsMappingPage_nullable;
	public static String AnnotateJavaClassWizard_propsMappingPage_length;
	public static String AnnotateJavaClassWizard_propsMappingPage_precision;
	public static String AnnotateJavaClassWizard_propsMappingPage_scale;
	public static String AnnotateJavaClassWizard_propsMappingPage_insertable;
	public static String AnnotateJavaClassWizard_propsMappingPage_updatable;
	public static String AnnotateJavaClassWizard_propsMappingPage_temporal;
	public static String AnnotateJavaClassWizard_propsMappingPage_fetchType;
	public static String AnnotateJavaClassWizard_propsMappingPage_selectColumnDlgTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_selectColumnDlgDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_basicAnnotationDlgTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_basicAnnotationGroupDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_selectCascadeDlgTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_toManyAnnotationDlgTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_targetEntityGroupDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_targetEntityLabel;
	public static String AnnotateJavaClassWizard_propsMappingPage_orderByTitle;
	public static String AnnotateJavaClassWizard_propsMappingPage_orderByLabel;
	public static String AnnotateJavaClassWizard_propsMappingPage_orderByDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_mappedByDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_joinTableDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_manyToManyPropDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_oneToManyPropDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_manyToOnePropDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_oneToOnePropDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_joinProps;
	public static String AnnotateJavaClassWizard_propsMappingPage_refTableNotSpecified;
	public static String AnnotateJavaClassWizard_propsMappingPage_addJoinColumn;
	public static String AnnotateJavaClassWizard_propsMappingPage_joinColumnTblDesc;
	public static String AnnotateJavaClassWizard_propsMappingPage_noJoinColumnLabel;
	public static String AnnotateJavaClassWizard_propsMappingPage_addJoinColumnDlgTitle;
	public static String AssociationAnnotationWizard_title;
	public static String AssociationAnnotationWizard_error;
	public static String AssociationAnnotationWizard_errorNoTargetEntity;
	public static String AssociationAnnotationWizard_CardinalityPage_title;
	public static String AssociationAnnotationWizard_CardinalityPage_desc;
	public static String AssociationAnnotationWizard_MappingPage_title;
	public static String AssociationAnnotationWizard_MappingPage_desc;
	public static String AssociationAnnotationWizard_joinPropsPage_title;
	public static String AssociationAnnotationWizard_joinPropsPage_desc;
	public static String AssociationAnnotationWizard_choosePropertyTitle;
	public static String AssociationAnnotationWizard_choosePropertyDesc;
	public static String AssociationAnnotationWizard_joinColumnsLabel;
	public static String AssociationAnnotationWizard_editJoinColumns;
	public static String AssociationAnnotationWizard_editJoinColumnsDesc;
	/**
	 * To add a new string, declare a field here and add an entry with the same name to
	 * orm_ui.properties. The bundle is read only when the class is initialized, so a key added to
	 * the file while the application is running is not picked up in that session.
	 */
	public static String SelectOrderByDialog_property;
	public static String SelectOrderByDialog_order;
	
	static {
		// The base name orm_ui has no package part, so NLS resolves it as orm_ui.properties at the
		// root of this class's class loader. It tries locale-specific files such as
		// orm_ui_de.properties before the default one, and each key takes its value from the most
		// specific file that defines it. If no file or key is found, the fields still receive the
		// missing-message placeholder rather than staying null, so code that uses the strings does
		// not meet a null reference. The NON-NLS marker tells Eclipse's externalization checks
		// that this literal itself is not meant to be translated.
		NLS.initializeMessages("orm_ui", OrmUiMessages.class); //$NON-NLS-1$
	}
}
