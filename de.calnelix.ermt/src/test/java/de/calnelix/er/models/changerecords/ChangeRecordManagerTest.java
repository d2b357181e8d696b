package de.calnelix.er.models.changerecords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calnelix.er.EntityRelationshipPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

public class ChangeRecordManagerTest
{
   @Test
   public void recordsAreFlushedAndReadBack() throws Exception
   {
      File lDir = EntityRelationshipPlugin.getDefault().getStateLocation().append("crlog/project").toFile();
      File lFile = new File(lDir, "changes-1");
      lFile.delete();
      ChangeRecordManager lManager = new ChangeRecordManager();
      lManager.addChangeRecord(new BaseChangeRecord(1));
      lManager.startup("project", "changes");
      assertTrue(lDir.isDirectory());
      assertNull(lManager.getChangeRecord(1L));

      BaseChangeRecord lRecord = new BaseChangeRecord(2);
      lManager.addChangeRecord(lRecord);
      assertEquals(2, lManager.getChangeRecord(2L).getChangeSequence());
      lManager.shutdown();
      for (int i = 0; i < 100 && lFile.length() == 0; i++)
         Thread.sleep(50);
      BaseChangeRecord lLoaded = lManager.getChangeRecord(2L);
      assertNotSame(lRecord, lLoaded);
      assertEquals(2, lLoaded.getChangeSequence());
      assertNull(lManager.getChangeRecord(3L));

      ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
      new ObjectOutputStream(lBytes).writeObject(lManager);
      lManager = (ChangeRecordManager) new ObjectInputStream(new ByteArrayInputStream(lBytes.toByteArray())).readObject();
      lManager.startup("project", "changes");
      assertEquals(2, lManager.getChangeRecord(2L).getChangeSequence());
      lManager.shutdown();
   }
}
