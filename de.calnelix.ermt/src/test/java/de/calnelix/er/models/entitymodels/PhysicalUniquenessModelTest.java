/*
 * Tests PhysicalUniquenessModel with the columns Name and Identifying. It checks how the name and
 * identifying state show as column values, and that both survive serialization. It also checks
 * that mergeAttributes replaces the attribute set keyed by id and that compare lists per-column
 * differences.
 */
package de.calnelix.er.models.entitymodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calnelix.er.configuration.DataAttribute;
import de.calnelix.er.models.EntityPartModel;
import de.calnelix.er.models.entitymodels.physical.PhysicalUniquenessModel;
import de.calnelix.er.utils.ElementPath;
import de.calnelix.er.utils.IndexedMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

public class PhysicalUniquenessModelTest
{
   /**
    * Column names joined by ";", the delimiter StaticHelpers stores when none is set.
    */
   static final String COLUMNS = "Name;Identifying";
   /**
    * Recreated for each test, since JUnit 5 makes a new instance per test method by default.
    */
   private EntityPartModel fPart = new EntityPartModel("EMP");

   /**
    * Writes pObject with ObjectOutputStream and reads it back.
    */
   public static Object copy(Object pObject) throws Exception
   {
      ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
      new ObjectOutputStream(lBytes).writeObject(pObject);
      // Everything reachable from pObject must be Serializable, or writeObject throws
      // NotSerializableException.
      return new ObjectInputStream(new ByteArrayInputStream(lBytes.toByteArray())).readObject();
   }

   @Test
   public void nameAndIdentifyingColumns() throws Exception
   {
      PhysicalUniquenessModel lModel = new PhysicalUniquenessModel("PK_EMP", COLUMNS, fPart);
      assertEquals("PK_EMP", lModel.getName());
      assertEquals("PK_EMP", lModel.getColumnValue("Name"));
      // The Identifying value is an object whose text is "false" at first.
      assertEquals("false", lModel.getColumnValue("Identifying").toString());

      DataAttribute lAttribute = new DataAttribute();
      lAttribute.setName("id");
      lModel.setIdentifying(true);
      lModel.setPhysicalDataAttribute(lAttribute);
      assertTrue(lModel.isIdentifying());
      assertSame(lAttribute, lModel.getPhysicalDataAttribute());
      // Once the model is identifying with a data attribute, its text adds the attribute name in
      // brackets.
      assertEquals("true [ id ]", lModel.getColumnValue("Identifying").toString());

      PhysicalUniquenessModel lCopy = (PhysicalUniquenessModel) copy(lModel);
      assertEquals("PK_EMP", lCopy.getName());
      assertTrue(lCopy.isIdentifying());
   }

   @Test
   public void mergeReplacesAttributes() throws Exception
   {
      PhysicalUniquenessModel lModel = new PhysicalUniquenessModel("PK_EMP", COLUMNS, fPart);
      LogicalAttributeModel lFirst = new LogicalAttributeModel(fPart);
      // The copy is a distinct object with the same id as lFirst.
      LogicalAttributeModel lSameId = (LogicalAttributeModel) copy(lFirst);
      LogicalAttributeModel lOther = new LogicalAttributeModel(fPart);
      lModel.mergeAttributes(List.of(new LogicalAttributeModel(fPart)));
      // This call replaces the earlier attribute. Of the three inputs, lFirst and lSameId share an
      // id, so 2 entries remain and the later lSameId wins.
      lModel.mergeAttributes(List.of(lFirst, lOther, lSameId));
      assertEquals(2, lModel.fAttributeModels.size());
      assertSame(lSameId, lModel.fAttributeModels.get(lFirst.getId()));
      // An empty list clears all attributes.
      lModel.mergeAttributes(List.of());
      assertTrue(lModel.fAttributeModels.isEmpty());
   }

   @Test
   public void compareListsDifferences()
   {
      PhysicalUniquenessModel lModel = new PhysicalUniquenessModel("PK_EMP", COLUMNS, fPart);
      PhysicalUniquenessModel lNewest = new PhysicalUniquenessModel("PK_PERSON", COLUMNS, fPart);
      lNewest.setIdentifying(true);
      IndexedMap lProblems = new IndexedMap();
      // Both columns differ, PK_EMP against PK_PERSON and false against true, so two problems come
      // back in column order.
      lModel.compare(new ElementPath("EMP"), lProblems, lNewest);
      assertEquals(2, lProblems.size());
      List lKeys = lProblems.orderedKeys();
      assertEquals("EMP/Name", lKeys.get(0).toString());
      assertEquals("PK_EMP -> PK_PERSON", lProblems.get(lKeys.get(0)));
      assertEquals("EMP/Identifying", lKeys.get(1).toString());
      assertEquals("false -> true", lProblems.get(lKeys.get(1)));
      // compare leaves the compared model unchanged.
      assertFalse(lModel.isIdentifying());
   }
}
