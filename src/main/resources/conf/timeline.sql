-- Tables of the timeline server (program gaia.cu1.tools.data.timeline.TimeLineAccumulatorServer),
-- as in the OtherDb.createTable properties of gaiatools.properties
CREATE TABLE dpccu1gaiatoolstimelinedata(dmClassName VARCHAR(255), revolutionNumber INT, counts BLOB, nTotal INT, updateTime BIGINT);
CREATE TABLE dpccu1gaiatoolstimelinelastdata(updateMinute INT, updates BLOB);
