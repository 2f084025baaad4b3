/*
 * Defines a GraphQL query that fetches one film by id, along with the immutable value classes its
 * response is read into and written back from. A caller builds the query with an id, either
 * directly or through Builder. The id is stored in Variables, whose marshaller writes it as the
 * $id argument that Data.fields binds to the film field. On a response, responseFieldMapper
 * supplies Data.Mapper, which delegates to Film.Mapper and from there to the Photo, Video,
 * FilmCast and FilmCrew mappers, with FilmCast and FilmCrew reading their nested photo through the
 * Photo1 and Photo2 mappers. Every value class pairs a static fields array with a constructor, a
 * marshaller and a mapper that walk that array by index, and each one caches its toString and
 * hashCode after the first call.
 */
package com.dornemex.core;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.dornemex.core.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * GraphQL Query document
 * query MovieInfoQuery($id: ID!) {
 *   film(id: $id) {
 *     __typename
 *     id
 *     title
 *     rating
 *     runTime
 *     genre
 *     synopsis
 *     photos {
 *       __typename
 *       thumbnailUrl
 *       originalUrl
 *       aspectRatio
 *     }
 *     videos {
 *       __typename
 *       key
 *       site
 *       videoType
 *       previewImageUrl
 *       videoUrl
 *     }
 *     filmCasts {
 *       __typename
 *       id
 *       name
 *       gender
 *       character
 *       order
 *       photo {
 *         __typename
 *         thumbnailUrl
 *         originalUrl
 *       }
 *     }
 *     filmCrews {
 *       __typename
 *       id
 *       name
 *       job
 *       gender
 *       photo {
 *         __typename
 *         thumbnailUrl
 *         originalUrl
 *       }
 *     }
 *   }
 * }
 */
public final class MovieInfoQuery implements Query<MovieInfoQuery.Data, MovieInfoQuery.Data, MovieInfoQuery.Variables> {
    /**
     * Opaque identifier handed out unchanged by operationId(); nothing in this class computes or
     * checks it.
     */
    public static final String OPERATION_ID = "23993302cb1c90858d6d87ba0d6a2ae764cff418c700bdcefce1f01060e321a1";

    /**
     * Query text returned by queryDocument() and reused as OPERATION_DEFINITION. The selection
     * must name the same fields, in the same nesting, as the fields arrays of Data, Film, Photo,
     * Video, FilmCast, FilmCrew, Photo1 and Photo2, because the mappers read each response object
     * through those arrays. A field added in only one place is either never requested or never
     * read.
     */
    public static final String QUERY_DOCUMENT = "query MovieInfoQuery($id: ID!) {\n"
            + "  film(id: $id) {\n"
            + "    __typename\n"
            + "    id\n"
            + "    title\n"
            + "    rating\n"
            + "    runTime\n"
            + "    genre\n"
            + "    synopsis\n"
            + "    photos {\n"
            + "      __typename\n"
            + "      thumbnailUrl\n"
            + "      originalUrl\n"
            + "      aspectRatio\n"
            + "    }\n"
            + "    videos {\n"
            + "      __typename\n"
            + "      key\n"
            + "      site\n"
            + "      videoType\n"
            + "      previewImageUrl\n"
            + "      videoUrl\n"
            + "    }\n"
            + "    filmCasts {\n"
            + "      __typename\n"
            + "      id\n"
            + "      name\n"
            + "      gender\n"
            + "      character\n"
            + "      order\n"
            + "      photo {\n"
            + "        __typename\n"
            + "        thumbnailUrl\n"
            + "        originalUrl\n"
            + "      }\n"
            + "    }\n"
            + "    filmCrews {\n"
            + "      __typename\n"
            + "      id\n"
            + "      name\n"
            + "      job\n"
            + "      gender\n"
            + "      photo {\n"
            + "        __typename\n"
            + "        thumbnailUrl\n"
            + "        originalUrl\n"
            + "      }\n"
            + "    }\n"
            + "  }\n"
            + "}";

    /**
     * Alias of QUERY_DOCUMENT that holds the same String reference, not a second copy of the text.
     */
    public static final String OPERATION_DEFINITION = QUERY_DOCUMENT;

    /**
     * Shared anonymous OperationName returned by name(); it reports the same operation name that
     * follows the query keyword in QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "MovieInfoQuery";
        }
    };

    /**
     * Holds the single id argument; it is set once in the constructor and handed out by
     * variables() for the request to serialize.
     */
    private final MovieInfoQuery.Variables variables;

    /**
     * Rejects a null id before wrapping it, so every constructed query carries a non-null $id
     * value; an empty string passes this check.
     */
    public MovieInfoQuery(@Nonnull String id) {
        Utils.checkNotNull(id, "id == null");
        variables = new MovieInfoQuery.Variables(id);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public MovieInfoQuery.Variables variables() {
        return variables;
    }

    /**
     * Returns a fresh Data.Mapper on each call; each one builds its own chain of child mappers,
     * which are then reused for every object that instance reads.
     */
    @Override
    public ResponseFieldMapper<MovieInfoQuery.Data> responseFieldMapper() {
        return new MovieInfoQuery.Data.Mapper();
    }

    /**
     * Data serves as both the raw and the wrapped result type in the Query type parameters, so no
     * conversion is needed and the same object is returned.
     */
    @Override
    public MovieInfoQuery.Data wrapData(MovieInfoQuery.Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Fluent alternative to the constructor; build() applies the same null check before delegating
     * to it.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Variable set for the query. It keeps the id twice: as a field for id() and marshaller(), and
     * in an insertion-ordered map for valueMap(). Both are filled in the constructor, so they
     * cannot drift apart.
     */
    public static final class Variables extends Operation.Variables {
        @Nonnull
        private final String id;

        /**
         * Derived from id in the constructor; transient, so if a Variables instance is
         * Java-serialized this map is skipped and the id field alone carries the value.
         */
        private final transient Map<String, Object> values = new LinkedHashMap<String, Object>();

        /**
         * Package-private, so callers reach it through MovieInfoQuery's constructor, which has
         * already null-checked id.
         */
        Variables(@Nonnull String id) {
            this.id = id;
            this.values.put("id", id);
        }

        @Nonnull
        public String id() {
            return id;
        }

        /**
         * Read-only view over the live map, so callers cannot add or replace variables; for a
         * query built with id "42" the view is {id=42}.
         */
        @Override public Map<String, Object> valueMap() {
            return Collections.unmodifiableMap(values);
        }

        /**
         * Each call returns a new marshaller that writes the single variable under the name "id",
         * matching both the $id declaration in QUERY_DOCUMENT and the variableName in Data.fields.
         */
        @Override public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeCustom("id", CustomType.ID, id);
                }
            };
        }
    }

    /**
     * Mutable helper whose id stays null until id(String) is called; build() fails on that null
     * instead of producing a query without its required argument.
     */
    public static final class Builder {
        @Nonnull
        private String id;

        Builder() {
        }

        /**
         * Returns this so calls can be chained; calling it again overwrites the previous id.
         */
        public Builder id(@Nonnull String id) {
            this.id = id;
            return this;
        }

        /**
         * Each call creates a new, independent query, so one builder can produce several.
         */
        public MovieInfoQuery build() {
            Utils.checkNotNull(id, "id == null");
            return new MovieInfoQuery(id);
        }
    }

    /**
     * Root of the response. Its only top-level selection is the optional film object, so film is
     * null when the response carries no film.
     */
    public static class Data implements Operation.Data {
        /**
         * Describes the film field and its argument map {id: {kind: Variable, variableName: id}},
         * which makes the reading and writing layer take the argument from the query's $id
         * variable instead of a literal. The true flag marks film as optional.
         */
        static final ResponseField[] fields = {
                ResponseField.forObject("film", "film", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName","id")
                                .build())
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nullable
        final MovieInfoQuery.Film film;

        /**
         * Lazily built cache for toString(). It is volatile so a value written by one thread is
         * visible to others. Two threads may race and both build it, but they produce equal
         * strings because film is final.
         */
        private volatile String $toString;

        /**
         * Cached hash, meaningful only after $hashCodeMemoized has turned true.
         */
        private volatile int $hashCode;

        /**
         * Kept as a separate flag instead of testing $hashCode for zero, because zero is a
         * legitimate hash result that would otherwise be recomputed on every call.
         */
        private volatile boolean $hashCodeMemoized;

        /**
         * No null check here: a null film is a valid result.
         */
        public Data(@Nullable Film film) {
            this.film = film;
        }

        @Nullable
        public MovieInfoQuery.Film film() {
            return this.film;
        }

        /**
         * Writes film through fields[0]. A null film is passed as a null marshaller instead of
         * being dereferenced.
         */
        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeObject(fields[0], film != null ? film.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                // The nested film prints through Film.toString, which is cached as well, so each
                // object in the tree is rendered into a string at most once per thread race.
                this.$toString = "Data{"
                        + "film=" + this.film
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            // The identity shortcut skips comparing the nested film when the same object is passed
            // in.
            if (o == this) {
                return true;
            }
            // Because Data is not final, instanceof also accepts subclasses. A null argument never
            // matches, since instanceof is false for null.
            if (o instanceof MovieInfoQuery.Data) {
                MovieInfoQuery.Data that = (MovieInfoQuery.Data) o;
                // Two Data values are equal when both films are null or the films compare equal
                // through Film.equals.
                return (this.film == null) ? (that.film == null) : this.film.equals(that.film);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hash follows a multiply-then-xor scheme seeded at 1. With a null film the result is
            // 1 * 1000003 ^ 0 = 1000003; otherwise the film's hash is xored into 1000003. int
            // overflow simply wraps, which does not harm hashing.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= (film == null) ? 0 : film.hashCode();
                // The hash is stored before the flag is raised. With the volatile writes in this
                // order, a thread that sees the flag as true also sees the hash; in the reverse
                // order it could read a stale 0.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        /**
         * Reads a Data object from a response. The nested Film.Mapper is created once per
         * Data.Mapper and reused on every map call.
         */
        public static final class Mapper implements ResponseFieldMapper<MovieInfoQuery.Data> {
            final MovieInfoQuery.Film.Mapper filmFieldMapper = new MovieInfoQuery.Film.Mapper();

            @Override
            public MovieInfoQuery.Data map(ResponseReader reader) {
                // readObject hands this ObjectReader a reader positioned on the film object, and
                // the anonymous class only forwards to the shared filmFieldMapper. The result may
                // be null, which the Data constructor accepts.
                final MovieInfoQuery.Film film = reader.<MovieInfoQuery.Film>readObject(fields[0], new ResponseReader.ObjectReader<MovieInfoQuery.Film>() {
                    @Override
                    public MovieInfoQuery.Film read(ResponseReader reader) {
                        return filmFieldMapper.map(reader);
                    }
                });


                return new MovieInfoQuery.Data(film);
            }
        }
    }

    /**
     * One film with three required strings (__typename, id and title), four optional strings and
     * four optional lists of nested objects. The constructor enforces the required ones; equals,
     * hashCode and toString handle each nullable field explicitly.
     */
    public static class Film {
        /**
         * Index order is the contract shared by marshaller() and Mapper.map(), which both address
         * entries by position, so inserting an entry means renumbering every later fields[n]
         * reference. The boolean after the null argument map marks a field optional. Only the
         * first three entries pass false, matching the checkNotNull calls in the constructor.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("title", "title", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("rating", "rating", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("runTime", "runTime", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("genre", "genre", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("synopsis", "synopsis", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("photos", "photos", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("videos", "videos", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("filmCasts", "filmCasts", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forList("filmCrews", "filmCrews", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nonnull
        final String id;

        @Nonnull
        final String title;

        @Nullable
        final String rating;

        @Nullable
        final String runTime;

        @Nullable
        final String genre;

        @Nullable
        final String synopsis;

        @Nullable
        final List<Photo> photos;

        @Nullable
        final List<Video> videos;

        @Nullable
        final List<FilmCast> filmCasts;

        @Nullable
        final List<FilmCrew> filmCrews;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Null checks run in parameter order, so a Film with both __typename and id missing
         * reports "__typename == null" first.
         */
        public Film(@Nonnull String __typename, @Nonnull String id, @Nonnull String title,
                    @Nullable String rating, @Nullable String runTime, @Nullable String genre,
                    @Nullable String synopsis, @Nullable List<Photo> photos,
                    @Nullable List<Video> videos, @Nullable List<FilmCast> filmCasts, @Nullable List<FilmCrew> filmCrews) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.title = Utils.checkNotNull(title, "title == null");
            this.rating = rating;
            this.runTime = runTime;
            this.genre = genre;
            this.synopsis = synopsis;
            // List references are kept exactly as passed. The cached toString and hashCode reflect
            // the list contents at their first computation, so the lists must not be modified
            // afterwards.
            this.photos = photos;
            this.videos = videos;
            this.filmCasts = filmCasts;
            this.filmCrews = filmCrews;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String id() {
            return this.id;
        }

        @Nonnull
        public String title() {
            return this.title;
        }

        @Nullable
        public String rating() {
            return this.rating;
        }

        @Nullable
        public String runTime() {
            return this.runTime;
        }

        @Nullable
        public String genre() {
            return this.genre;
        }

        @Nullable
        public String synopsis() {
            return this.synopsis;
        }

        @Nullable
        public List<MovieInfoQuery.Photo> photos() {
            return this.photos;
        }

        @Nullable
        public List<Video> videos() {
            return this.videos;
        }

        @Nullable
        public List<FilmCast> filmCasts() {
            return this.filmCasts;
        }

        @Nullable
        public List<FilmCrew> filmCrews() {
            return this.filmCrews;
        }

        /**
         * Writes every field in fields order. Each list goes to writeList with a ListWriter that
         * casts every element back to its element type and nests that element's own marshaller.
         * The lists must therefore hold only Photo, Video, FilmCast and FilmCrew objects
         * respectively, or the cast throws ClassCastException.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], id);
                    writer.writeString(fields[2], title);
                    writer.writeString(fields[3], rating);
                    writer.writeString(fields[4], runTime);
                    writer.writeString(fields[5], genre);
                    writer.writeString(fields[6], synopsis);
                    writer.writeList(fields[7], photos, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((MovieInfoQuery.Photo) item).marshaller());
                        }
                    });
                    writer.writeList(fields[8], videos, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((Video) item).marshaller());
                        }
                    });
                    writer.writeList(fields[9], filmCasts, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((FilmCast) item).marshaller());
                        }
                    });
                    writer.writeList(fields[10], filmCrews, new ResponseWriter.ListWriter() {
                        @Override
                        public void write(Object item, ResponseWriter.ListItemWriter listItemWriter) {
                            listItemWriter.writeObject(((FilmCrew) item).marshaller());
                        }
                    });
                }
            };
        }

        @Override
        public String toString() {
            // Includes every field. Lists render through their own toString, which for standard
            // List implementations calls each element's cached toString.
            if (this.$toString == null) {
                this.$toString = "Film{"
                        + "__typename=" + this.__typename + ", "
                        + "id=" + this.id + ", "
                        + "title=" + this.title + ", "
                        + "rating=" + this.rating + ", "
                        + "runTime=" + this.runTime + ", "
                        + "genre=" + this.genre + ", "
                        + "synopsis=" + this.synopsis + ", "
                        + "photos=" + this.photos + ", "
                        + "videos=" + this.videos + ", "
                        + "filmCasts=" + this.filmCasts + ", "
                        + "filmCrews=" + this.filmCrews
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof MovieInfoQuery.Film) {
                MovieInfoQuery.Film
                        that = (MovieInfoQuery.Film) o;
                // Required strings are compared directly because the constructor guarantees they
                // are non-null, while every optional field gets a null-aware comparison. Lists
                // compare through List.equals, so order matters: the same cast members in a
                // different order make two films unequal.
                return this.__typename.equals(that.__typename)
                        && this.id.equals(that.id)
                        && this.title.equals(that.title)
                        && (this.rating == null ? that.rating == null : this.rating.equals(that.rating))
                        && (this.runTime == null ? that.runTime == null : this.runTime.equals(that.runTime))
                        && (this.genre == null ? that.genre == null : this.genre.equals(that.genre))
                        && (this.synopsis == null ? that.synopsis == null : this.synopsis.equals(that.synopsis))
                        && (this.photos == null ? that.photos == null : this.photos.equals(that.photos))
                        && (this.videos == null ? that.videos == null : this.videos.equals(that.videos))
                        && (this.filmCasts == null ? that.filmCasts == null : this.filmCasts.equals(that.filmCasts))
                        && (this.filmCrews == null ? that.filmCrews == null : this.filmCrews.equals(that.filmCrews));
            }
            return false;
        }


        @Override
        public int hashCode() {
            // Uses the same seeded multiply-then-xor chain as Data, with one step per field and 0
            // in place of a null optional field. Any field added to equals must also be folded in
            // here, so that equal films keep equal hashes.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.title.hashCode();
                h *= 1000003;
                h ^= (this.rating == null) ? 0 : this.rating.hashCode();
                h *= 1000003;
                h ^= (this.runTime == null) ? 0 : this.runTime.hashCode();
                h *= 1000003;
                h ^= (this.genre == null) ? 0 : this.genre.hashCode();
                h *= 1000003;
                h ^= (this.synopsis == null) ? 0 : this.synopsis.hashCode();
                h *= 1000003;
                h ^= (this.photos == null) ? 0 : this.photos.hashCode();
                h *= 1000003;
                h ^= (this.videos == null) ? 0 : this.videos.hashCode();
                h *= 1000003;
                h ^= (this.filmCasts == null) ? 0 : this.filmCasts.hashCode();
                h *= 1000003;
                h ^= (this.filmCrews == null) ? 0 : this.filmCrews.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Child mappers, one per nested list element type, are created along with this mapper and
         * reused for every element of every map call.
         */
        public static final class Mapper implements ResponseFieldMapper<MovieInfoQuery.Film
                > {
            final MovieInfoQuery.Photo.Mapper photoFieldMapper = new MovieInfoQuery.Photo.Mapper();
            final MovieInfoQuery.Video.Mapper videoFieldMapper = new MovieInfoQuery.Video.Mapper();
            final MovieInfoQuery.FilmCast.Mapper filmCastFieldMapper = new MovieInfoQuery.FilmCast.Mapper();
            final MovieInfoQuery.FilmCrew.Mapper filmCrewFieldMapper = new MovieInfoQuery.FilmCrew.Mapper();

            @Override
            public MovieInfoQuery.Film map(ResponseReader reader) {
                // Reads run strictly in fields order, and the values are held in locals. They are
                // validated only when the constructor runs at the end, so a missing required
                // string surfaces as the constructor's checkNotNull failure.
                final String __typename = reader.readString(fields[0]);
                final String id = reader.readString(fields[1]);
                final String title = reader.readString(fields[2]);
                final String rating = reader.readString(fields[3]);
                final String runTime = reader.readString(fields[4]);
                final String genre = reader.readString(fields[5]);
                final String synopsis = reader.readString(fields[6]);
                // readList calls the ListReader once per element, and the inner ObjectReader
                // forwards that element's reader to the matching child mapper. The four list
                // blocks differ only in field index, element type and mapper.
                final List<MovieInfoQuery.Photo> photos = reader.readList(fields[7], new ResponseReader.ListReader<MovieInfoQuery.
                        Photo>() {
                    @Override
                    public MovieInfoQuery.Photo read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<MovieInfoQuery.
                                Photo>() {
                            @Override
                            public MovieInfoQuery.Photo read(ResponseReader reader) {
                                return photoFieldMapper.map(reader);
                            }
                        });
                    }
                });

                // Same pattern as photos, reading index 8 through videoFieldMapper.
                final List<Video> videos = reader.readList(fields[8], new ResponseReader.ListReader<Video>() {
                    @Override
                    public Video read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<Video>() {
                            @Override
                            public Video read(ResponseReader reader) {
                                return videoFieldMapper.map(reader);
                            }
                        });
                    }
                });

                // Same pattern, reading index 9 through filmCastFieldMapper.
                final List<FilmCast> filmCasts = reader.readList(fields[9], new ResponseReader.ListReader<FilmCast>() {
                    @Override
                    public FilmCast read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<FilmCast>() {
                            @Override
                            public FilmCast read(ResponseReader reader) {
                                return filmCastFieldMapper.map(reader);
                            }
                        });
                    }
                });

                // Same pattern, reading index 10 through filmCrewFieldMapper.
                final List<FilmCrew> filmCrews = reader.readList(fields[10], new ResponseReader.ListReader<FilmCrew>() {
                    @Override
                    public FilmCrew read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<FilmCrew>() {
                            @Override
                            public FilmCrew read(ResponseReader reader) {
                                return filmCrewFieldMapper.map(reader);
                            }
                        });
                    }
                });

                // Argument order must match the constructor signature, which itself follows fields
                // order.
                return new MovieInfoQuery.Film(__typename, id, title, rating, runTime, genre, synopsis, photos, videos, filmCasts, filmCrews);
            }
        }

    }

    /**
     * Photo of the film itself. Unlike Photo1 and Photo2, it also carries aspectRatio. Only
     * __typename is required.
     */
    public static class Photo {
        /**
         * aspectRatio is declared with forDouble, so it is read with readDouble and written with
         * writeDouble instead of as a string.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forDouble("aspectRatio", "aspectRatio", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nullable
        final String thumbnailUrl;

        @Nullable
        final String originalUrl;

        @Nullable
        final Double aspectRatio;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * aspectRatio stays boxed, so an absent ratio is kept as null instead of becoming 0.0.
         */
        public Photo(@Nonnull String __typename, @Nullable String thumbnailUrl, @Nullable String originalUrl, @Nullable Double aspectRatio) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.thumbnailUrl = thumbnailUrl;
            this.originalUrl = originalUrl;
            this.aspectRatio = aspectRatio;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String thumbnailUrl() {
            return this.thumbnailUrl;
        }

        @Nullable
        public String originalUrl() {
            return this.originalUrl;
        }

        @Nullable
        public Double aspectRatio() {
            return this.aspectRatio;
        }

        /**
         * Writes the four fields in fields order; the boxed aspectRatio goes to writeDouble as is,
         * null included.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], thumbnailUrl);
                    writer.writeString(fields[2], originalUrl);
                    writer.writeDouble(fields[3], aspectRatio);
                }
            };
        }

        @Override
        public String toString() {
            // Double renders through its own toString, so a ratio of 1.5 appears as
            // aspectRatio=1.5 and a missing one as aspectRatio=null.
            if (this.$toString == null) {
                this.$toString = "Photo{"
                        + "__typename=" + this.__typename + ", "
                        + "thumbnailUrl=" + this.thumbnailUrl + ", "
                        + "originalUrl=" + this.originalUrl + ", "
                        + "aspectRatio=" + this.aspectRatio
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof MovieInfoQuery.Photo) {
                MovieInfoQuery.Photo that = (MovieInfoQuery.Photo) o;
                // aspectRatio uses Double.equals, which compares bit patterns: two NaN ratios
                // count as equal while 0.0 and -0.0 do not. This is consistent with
                // Double.hashCode below.
                return this.__typename.equals(that.__typename)
                        && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
                        && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl))
                        && (this.aspectRatio == null ? that.aspectRatio == null : this.aspectRatio.equals(that.aspectRatio));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Null fields contribute xor 0 but still pass through the later multiplications. With
            // only __typename set, whose hash is t, the result is (1000003 ^ t) * 1000003 *
            // 1000003 * 1000003 in wrapping int arithmetic.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
                h *= 1000003;
                h ^= (originalUrl == null) ? 0 : this.originalUrl.hashCode();
                h *= 1000003;
                h ^= (aspectRatio == null) ? 0 : this.aspectRatio.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Reads the four entries by index and passes them straight to the constructor, where only
         * a null __typename is rejected.
         */
        public static final class Mapper implements ResponseFieldMapper<MovieInfoQuery.Photo
                > {
            @Override
            public MovieInfoQuery.Photo map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String thumbnailUrl = reader.readString(fields[1]);
                final String originalUrl = reader.readString(fields[2]);
                final Double aspectRatio = reader.readDouble(fields[3]);

                return new MovieInfoQuery.Photo(__typename, thumbnailUrl, originalUrl, aspectRatio);
            }
        }
    }

    /**
     * Video entry whose six strings are all required: every fields entry passes false for optional
     * and the constructor null-checks each one, so a video lacking any of them cannot be built.
     */
    public static class Video {
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("key", "key", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("site", "site", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("videoType", "videoType", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("previewImageUrl", "previewImageUrl", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("videoUrl", "videoUrl", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nonnull
        final String key;

        @Nonnull
        final String site;

        @Nonnull
        final String videoType;

        @Nonnull
        final String previewImageUrl;

        @Nonnull
        final String videoUrl;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Checks run in parameter order, so the exception message names the earliest missing value
         * in fields order.
         */
        public Video(@Nonnull String __typename, @Nonnull String key, @Nonnull String site,
                     @Nonnull String videoType, @Nonnull String previewImageUrl, @Nonnull String videoUrl) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.key = Utils.checkNotNull(key, "key == null");
            this.site = Utils.checkNotNull(site, "site == null");
            this.videoType = Utils.checkNotNull(videoType, "videoType == null");
            this.previewImageUrl = Utils.checkNotNull(previewImageUrl, "previewImageUrl == null");
            this.videoUrl = Utils.checkNotNull(videoUrl, "videoUrl == null");
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String key() {
            return key;
        }

        @Nonnull
        public String site() {
            return site;
        }

        @Nonnull
        public String videoType() {
            return videoType;
        }

        @Nonnull
        public String previewImageUrl() {
            return previewImageUrl;
        }

        @Nonnull
        public String videoUrl() {
            return videoUrl;
        }

        /**
         * Writes the six strings in fields order; the constructor checks guarantee none of them is
         * null.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], key);
                    writer.writeString(fields[2], site);
                    writer.writeString(fields[3], videoType);
                    writer.writeString(fields[4], previewImageUrl);
                    writer.writeString(fields[5], videoUrl);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Video{"
                        + "__typename=" + this.__typename + ", "
                        + "key=" + this.key + ", "
                        + "site=" + this.site + ", "
                        + "videoType=" + this.videoType + ", "
                        + "previewImageUrl=" + this.previewImageUrl + ", "
                        + "videoUrl=" + this.videoUrl
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Video) {
                Video that = (Video) o;
                // All fields are non-null, so plain equals calls are enough, with no null guards.
                return this.__typename.equals(that.__typename)
                        && this.key.equals(that.key)
                        && this.site.equals(that.site)
                        && this.videoType.equals(that.videoType)
                        && this.previewImageUrl.equals(that.previewImageUrl)
                        && this.videoUrl.equals(that.videoUrl);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A six-step chain with no null branches, since the constructor has already rejected
            // nulls.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.key.hashCode();
                h *= 1000003;
                h ^= this.site.hashCode();
                h *= 1000003;
                h ^= this.videoType.hashCode();
                h *= 1000003;
                h ^= this.previewImageUrl.hashCode();
                h *= 1000003;
                h ^= this.videoUrl.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Holds no child mapper, because Video has no nested objects.
         */
        public static final class Mapper implements ResponseFieldMapper<Video> {

            @Override
            public Video map(ResponseReader reader) {
                // Values are taken from the reader as given; a null for any required field fails
                // only at the constructor call below.
                final String __typename = reader.readString(fields[0]);
                final String key = reader.readString(fields[1]);
                final String site = reader.readString(fields[2]);
                final String videoType = reader.readString(fields[3]);
                final String previewImageUrl = reader.readString(fields[4]);
                final String videoUrl = reader.readString(fields[5]);

                return new Video(__typename, key, site, videoType, previewImageUrl, videoUrl);
            }
        }
    }

    /**
     * Cast member with required strings, two required numeric fields held as primitive longs, and
     * an optional nested photo of type Photo1.
     */
    public static class FilmCast {

        /**
         * gender and order are declared with forLong, so the marshaller uses writeLong and the
         * mapper uses readLong for them. photo is the only optional entry.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forLong("gender", "gender", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("character", "character", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forLong("order", "order", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nonnull
        final String id;

        @Nonnull
        final String name;

        /**
         * A primitive long cannot be null, so a missing gender cannot be represented on this
         * field.
         */
        final long gender;

        @Nonnull
        final String character;

        final long order;

        @Nullable
        final MovieInfoQuery.Photo1 photo;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * gender and order need no check because primitives cannot be null; character is checked
         * between them, following parameter order.
         */
        public FilmCast(@Nonnull String __typename, @Nonnull String id, @Nonnull String name,
                        long gender, @Nonnull String character, long order,
                        @Nullable Photo1 photo) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.gender = gender;
            this.character = Utils.checkNotNull(character, "character == null");
            this.order = order;
            this.photo = photo;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String id() {
            return id;
        }

        @Nonnull
        public String name() {
            return name;
        }

        public long gender() {
            return gender;
        }

        @Nonnull
        public String character() {
            return character;
        }

        public long order() {
            return order;
        }

        @Nullable
        public MovieInfoQuery.Photo1 photo() {
            return this.photo;
        }

        /**
         * photo is written through its own marshaller when present and as a null marshaller
         * otherwise, the same pattern Data uses for film.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], id);
                    writer.writeString(fields[2], name);
                    writer.writeLong(fields[3], gender);
                    writer.writeString(fields[4], character);
                    writer.writeLong(fields[5], order);
                    writer.writeObject(fields[6], photo != null ? photo.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                // gender and order print as plain numbers; photo prints through Photo1's cached
                // toString, or as null.
                this.$toString = "FilmCast{"
                        + "__typename=" + this.__typename + ", "
                        + "id=" + this.id + ", "
                        + "name=" + this.name + ", "
                        + "gender=" + this.gender + ", "
                        + "character=" + this.character + ", "
                        + "order=" + this.order + ", "
                        + "photo=" + this.photo
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof FilmCast) {
                FilmCast that = (FilmCast) o;
                // The primitive longs compare with ==. photo uses Photo1.equals, which never
                // matches a Photo2 with identical URLs because Photo1 and Photo2 are separate
                // classes.
                return this.__typename.equals(that.__typename)
                        && this.id.equals(that.id)
                        && this.name.equals(that.name)
                        && this.gender == that.gender
                        && this.character.equals(that.character)
                        && this.order == that.order
                        && (this.photo == null ? that.photo == null : this.photo.equals(that.photo));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.name.hashCode();
                h *= 1000003;
                // gender is a long, so this compound xor widens h, xors, and narrows back to int,
                // and only the low 32 bits of gender reach the hash. For example, gender 2 flips
                // bit 1 of h, and gender 4294967298 (2^32 + 2) flips the same bit.
                h ^= gender;
                h *= 1000003;
                h ^= this.character.hashCode();
                h *= 1000003;
                // Same narrowing as for gender: only the low 32 bits of order count.
                h ^= order;
                h *= 1000003;
                h ^= (photo == null) ? 0 : this.photo.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<FilmCast> {

            /**
             * One Photo1 mapper, shared for the photo of every cast member this mapper instance
             * reads.
             */
            final MovieInfoQuery.Photo1.Mapper photoFieldMapper = new MovieInfoQuery.Photo1.Mapper();

            @Override
            public FilmCast map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String id = reader.readString(fields[1]);
                final String name = reader.readString(fields[2]);
                // readLong's result is assigned to a primitive long and unboxed on the spot. A
                // null from the reader would therefore throw NullPointerException here instead of
                // in the constructor.
                final long gender = reader.readLong(fields[3]);
                final String character = reader.readString(fields[4]);
                final long order = reader.readLong(fields[5]);
                // readObject hands the nested photo object to photoFieldMapper; the result may be
                // null, which the constructor accepts.
                final MovieInfoQuery.Photo1 photo =
                        reader.readObject(fields[6], new ResponseReader.ObjectReader<Photo1>() {
                    @Override
                    public Photo1 read(ResponseReader reader) {
                        return photoFieldMapper.map(reader);
                    }
                });

                return new FilmCast(__typename, id, name, gender, character, order, photo);
            }
        }
    }

    /**
     * Crew member: like FilmCast, but it has job instead of character and order, gender as its
     * only numeric field, and a nested photo of type Photo2.
     */
    public static class FilmCrew {
        /**
         * gender sits at index 4 here, after job, while FilmCast puts it at index 3, so index
         * literals cannot be copied between the two classes.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("name", "name", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("job", "job", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forLong("gender", "gender", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forObject("photo", "photo", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nonnull
        final String id;

        @Nonnull
        final String name;

        @Nonnull
        final String job;

        final long gender;

        @Nullable
        final MovieInfoQuery.Photo2 photo;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Required strings are checked in parameter order; gender and photo are stored unchecked.
         */
        public FilmCrew(@Nonnull String __typename, @Nonnull String id, @Nonnull String name,
                        @Nonnull String job, long gender, @Nullable Photo2 photo) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.id = Utils.checkNotNull(id, "id == null");
            this.name = Utils.checkNotNull(name, "name == null");
            this.job = Utils.checkNotNull(job, "job == null");
            this.gender = gender;
            this.photo = photo;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nonnull
        public String id() {
            return id;
        }

        @Nonnull
        public String name() {
            return name;
        }

        @Nonnull
        public String job() {
            return job;
        }

        public long gender() {
            return gender;
        }

        @Nullable
        public MovieInfoQuery.Photo2 photo() {
            return this.photo;
        }

        /**
         * Writes in fields order: gender through writeLong at index 4, then photo at index 5,
         * either as a nested object or as a null marshaller.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], id);
                    writer.writeString(fields[2], name);
                    writer.writeString(fields[3], job);
                    writer.writeLong(fields[4], gender);
                    writer.writeObject(fields[5], photo != null ? photo.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "FilmCrew{"
                        + "__typename=" + this.__typename + ", "
                        + "id=" + this.id + ", "
                        + "name=" + this.name + ", "
                        + "job=" + this.job + ", "
                        + "gender=" + this.gender + ", "
                        + "photo=" + this.photo
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof FilmCrew) {
                FilmCrew that = (FilmCrew) o;
                // Identity covers the full field set, not id alone, so two crew members with the
                // same id but different jobs compare unequal.
                return this.__typename.equals(that.__typename)
                        && this.id.equals(that.id)
                        && this.name.equals(that.name)
                        && this.job.equals(that.job)
                        && this.gender == that.gender
                        && (this.photo == null ? that.photo == null : this.photo.equals(that.photo));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= this.id.hashCode();
                h *= 1000003;
                h ^= this.name.hashCode();
                h *= 1000003;
                h ^= this.job.hashCode();
                h *= 1000003;
                // Same long-to-int narrowing as in FilmCast: only the low 32 bits of gender affect
                // the hash.
                h ^= gender;
                h *= 1000003;
                h ^= (photo == null) ? 0 : this.photo.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<FilmCrew> {

            /**
             * One Photo2 mapper, reused for the nested photo of every crew member this mapper
             * reads.
             */
            final MovieInfoQuery.Photo2.Mapper photoFieldMapper = new MovieInfoQuery.Photo2.Mapper();

            @Override
            public FilmCrew map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String id = reader.readString(fields[1]);
                final String name = reader.readString(fields[2]);
                final String job = reader.readString(fields[3]);
                // Unboxed into a primitive as soon as it is read, so a null gender fails at this
                // line.
                final long gender = reader.readLong(fields[4]);
                final MovieInfoQuery.Photo2 photo =
                        reader.readObject(fields[5], new ResponseReader.ObjectReader<Photo2>() {
                            @Override
                            public Photo2 read(ResponseReader reader) {
                                return photoFieldMapper.map(reader);
                            }
                        });
                return new FilmCrew(__typename, id, name, job, gender, photo);
            }
        }
    }

    /**
     * Nested photo of a cast member. It is a separate class from Photo2 despite having the same
     * fields, so instances of the two never compare equal.
     */
    public static class Photo1 {
        /**
         * Only __typename is required; both URLs are optional and may be null.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nullable
        final String thumbnailUrl;

        @Nullable
        final String originalUrl;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Only __typename is null-checked; missing URLs are kept as null.
         */
        public Photo1(@Nonnull String __typename, @Nullable String thumbnailUrl, @Nullable String originalUrl) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.thumbnailUrl = thumbnailUrl;
            this.originalUrl = originalUrl;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String thumbnailUrl() {
            return this.thumbnailUrl;
        }

        @Nullable
        public String originalUrl() {
            return this.originalUrl;
        }

        /**
         * Writes the three strings in fields order, nulls included.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], thumbnailUrl);
                    writer.writeString(fields[2], originalUrl);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Photo1{"
                        + "__typename=" + this.__typename + ", "
                        + "thumbnailUrl=" + this.thumbnailUrl + ", "
                        + "originalUrl=" + this.originalUrl
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // instanceof Photo1 excludes Photo and Photo2 instances even when their fields match.
            if (o instanceof Photo1) {
                Photo1 that = (Photo1) o;
                return this.__typename.equals(that.__typename)
                        && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
                        && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null URL contributes xor 0 but still passes through the multiplications. So a null
            // thumbnailUrl with originalUrl "a" generally hashes differently from the reverse,
            // because a field's position decides how many times its hash is multiplied.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
                h *= 1000003;
                h ^= (originalUrl == null) ? 0 : this.originalUrl.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Holds no nested mapper; it reads the three strings and builds a Photo1.
         */
        public static final class Mapper implements ResponseFieldMapper<Photo1
                > {
            @Override
            public Photo1 map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String thumbnailUrl = reader.readString(fields[1]);
                final String originalUrl = reader.readString(fields[2]);

                return new Photo1(__typename, thumbnailUrl, originalUrl);
            }
        }
    }

    /**
     * Nested photo of a crew member. It has the same structure as Photo1 but is a distinct type,
     * so code handling both must treat them separately.
     */
    public static class Photo2 {
        /**
         * marshaller() and Mapper.map() rely on the index order __typename, thumbnailUrl,
         * originalUrl, using this class's own array.
         */
        static final ResponseField[] fields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("thumbnailUrl", "thumbnailUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("originalUrl", "originalUrl", null, true, Collections.<ResponseField.Condition>emptyList())
        };

        @Nonnull
        final String __typename;

        @Nullable
        final String thumbnailUrl;

        @Nullable
        final String originalUrl;

        private volatile String $toString;

        private volatile int $hashCode;

        private volatile boolean $hashCodeMemoized;

        /**
         * Only __typename is checked, so a crew photo with no URLs is still a valid value.
         */
        public Photo2(@Nonnull String __typename, @Nullable String thumbnailUrl, @Nullable String originalUrl) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.thumbnailUrl = thumbnailUrl;
            this.originalUrl = originalUrl;
        }

        @Nonnull
        public String __typename() {
            return this.__typename;
        }

        @Nullable
        public String thumbnailUrl() {
            return this.thumbnailUrl;
        }

        @Nullable
        public String originalUrl() {
            return this.originalUrl;
        }

        /**
         * Mirrors Photo1's marshaller, but indexes into this class's own fields array.
         */
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString(fields[0], __typename);
                    writer.writeString(fields[1], thumbnailUrl);
                    writer.writeString(fields[2], originalUrl);
                }
            };
        }

        @Override
        public String toString() {
            if (this.$toString == null) {
                this.$toString = "Photo2{"
                        + "__typename=" + this.__typename + ", "
                        + "thumbnailUrl=" + this.thumbnailUrl + ", "
                        + "originalUrl=" + this.originalUrl
                        + "}";
            }

            return this.$toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Equality is limited to other Photo2 instances and ignores Photo1 values with the
            // same fields.
            if (o instanceof Photo2) {
                Photo2 that = (Photo2) o;
                return this.__typename.equals(that.__typename)
                        && (this.thumbnailUrl == null ? that.thumbnailUrl == null : this.thumbnailUrl.equals(that.thumbnailUrl))
                        && (this.originalUrl == null ? that.originalUrl == null : this.originalUrl.equals(that.originalUrl));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Uses the same three-step chain as Photo1, so a Photo1 and a Photo2 with equal fields
            // share a hash code while still being unequal; hash-based collections tolerate such
            // collisions.
            if (!this.$hashCodeMemoized) {
                int h = 1;
                h *= 1000003;
                h ^= this.__typename.hashCode();
                h *= 1000003;
                h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
                h *= 1000003;
                h ^= (originalUrl == null) ? 0 : this.originalUrl.hashCode();
                this.$hashCode = h;
                this.$hashCodeMemoized = true;
            }
            return this.$hashCode;
        }

        /**
         * Reads the three entries by index and builds a Photo2; a null __typename fails in the
         * constructor.
         */
        public static final class Mapper implements ResponseFieldMapper<Photo2
                > {
            @Override
            public Photo2 map(ResponseReader reader) {
                final String __typename = reader.readString(fields[0]);
                final String thumbnailUrl = reader.readString(fields[1]);
                final String originalUrl = reader.readString(fields[2]);

                return new Photo2(__typename, thumbnailUrl, originalUrl);
            }
        }
    }
}
